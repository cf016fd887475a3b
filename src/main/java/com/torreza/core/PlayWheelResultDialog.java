/*
 * Full-screen dialog reporting the gold won on a wheel spin: it shows the amount twice, its value
 * divided by one million, and a native ad, then lets the user claim double or finish. The layout
 * is built in onCreate, so no view exists until the first show(). The get-twice click sets
 * isClickGetTwice before dismissing, and dismiss() reads that flag to call exactly one of the
 * callback's two methods. setCallback() must run before dismissal for either method to be reached.
 */
package com.torreza.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.text.DecimalFormat;

public class PlayWheelResultDialog extends BaseDialog2 {

    public interface ResultCallback {
        void onDoubleClaim();

        void onClose();
    }

    private TextView goldText;

    private TextView goldBelowText;

    private TextView usText;

    private ImageView sumIcon;

    private Animation rotate;

    private LinearLayout getTwiceLayout;

    private Button doneButton;

    private Activity activity;

    private ResultCallback callback;

    /**
     * Gold amount from the constructor; written as-is to both gold texts and scaled for usText.
     */
    private int currentResultGold;

    /**
     * Stays false unless the get-twice layout is tapped; once set it stays true.
     */
    private boolean isClickGetTwice;

    private LottieAnimationView twinkleStar;

    public PlayWheelResultDialog(Activity activity, int currentResultGold, int themeResId, String eventName) {
        super(activity, themeResId, eventName);
        this.activity = activity;
        this.currentResultGold = currentResultGold;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(this.activity, this.currentResultGold);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    private void setupLayout(Context context, int currentResultGold) {

        // Only the exact string "goldsdk-dark-theme" picks the dark layout with the star
        // animation; any other value leaves twinkleStar null, so dismiss() has no star to stop.
        String goldTheme = context.getResources().getString(R.string.gold_theme);
        if (goldTheme.equals("goldsdk-dark-theme")) {
            setContentView(R.layout.gold_play_wheel_result_dialog_dark);

            twinkleStar = findViewById(R.id.gold_twinkle_star_lottie);
            twinkleStar.setAnimation("gold_twinkle_star.json");

            // The star starts 600 ms after layout; the null check covers a dismiss within that
            // delay, since dismiss() nulls twinkleStar.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (twinkleStar != null) {
                        twinkleStar.playAnimation();
                    }
                }
            }, 600);

        } else {
            setContentView(R.layout.gold_play_wheel_result_dialog_light);
        }

        final ViewGroup adContainer = findViewById(R.id.native_ad_container);

        try {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {

        }

        // MATCH_PARENT in both directions plus zero decor padding make the window fill the screen.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogShowAndExitAnimation);

        // Outside taps do nothing, but a back press still cancels, which runs dismiss() and so
        // reports onClose().
        setCanceledOnTouchOutside(false);

        loadNativeAd(context, adContainer);

        goldText = findViewById(R.id.text_gold);
        goldBelowText = findViewById(R.id.text_gold_below);
        goldText.setText(String.valueOf(currentResultGold));
        goldBelowText.setText(String.valueOf(currentResultGold));

        usText = findViewById(R.id.text_us);

        // Gold is divided by one million as a float and shown with grouping and four decimals:
        // 1500 gives "0.0015", 2500000 gives "2.5000".
        DecimalFormat format = new DecimalFormat("#,##0.0000");
        usText.setText(format.format(currentResultGold / 1000000f));


        sumIcon = findViewById(R.id.id_sum);

        // A failed animation load only leaves the icon still; the rest of the setup continues.
        try {
            rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_coin_dialog_background);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotate.setInterpolator(interpolator);
            sumIcon.startAnimation(rotate);
        } catch (Exception e) {

        }

        getTwiceLayout = findViewById(R.id.get_twice_layout);
        doneButton = findViewById(R.id.done_button);

        getTwiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag must be set before dismiss() because dismiss() chooses the callback
                // method from it.
                isClickGetTwice = true;

                dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Requests one native ad for placement "00608" with its own layout and, on success, renders it
     * into the container; each listener event is logged under the same id. Load errors are only
     * logged, leaving the container as laid out.
     */
    public void loadNativeAd(Context context, final ViewGroup container) {
        Log.d("PlayWheelResultDialog", "fillNativeAd");

        final NativeAdLoader.NativeAdLoaderListener listener = new NativeAdLoader.NativeAdLoaderListener() {

            @Override
            public void onError(AdError error) {
                EventLogger3.logAdEvent("00608", "native_load_on_error");

                AppLog.debug("PlayWheelResultDialog loadAd onError: " + error.getMessage());

            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                EventLogger3.logAdEvent("00608", "native_load_on_ad_loaded");

                AppLog.debug("PlayWheelResultDialog loadAd onAdLoaded: ");

                nativeAd.renderInto(container);

                EventLogger3.logAdEvent("00608", "native_load_on_ad_show");
            }

            @Override
            public void onAdClicked() {
                EventLogger3.logAdEvent("00608", "native_load_on_ad_clicked");

                AppLog.debug("PlayWheelResultDialog loadAd onAdClicked: ");
            }
        };

        final NativeAdLoader loader = new NativeAdLoader(context, "00608", R.layout.wheel_result_native_ad_layout);
        loader.setListener(listener);
        loader.loadAds(1);
    }

    @Override
    public void dismiss() {
        // The window is removed first; then onDoubleClaim() runs if get-twice was tapped,
        // otherwise onClose(), with nothing reported when no callback is set. The star is then
        // stopped and its reference dropped.
        super.dismiss();

        if (isClickGetTwice) {
            if (callback != null) {
                callback.onDoubleClaim();
            }
        } else {
            if (callback != null) {
                callback.onClose();
            }
        }

        if (twinkleStar != null) {
            twinkleStar.cancelAnimation();
            twinkleStar = null;
        }

    }
}

/*
 * Non-cancelable reward dialog with one confirm button, a rotating top icon and two coin texts.
 * setCoinText() must be called before the first show(), because onCreate copies coinText and
 * bottomText into the views only then. Confirming dismisses, which notifies the DialogCallback and
 * stops the rotation; showSafely() shows only when not already showing.
 */
package com.torreza.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SingleButtonRewardDialog extends BaseDialog2 {

    public interface DialogCallback {
        void onDismissed();
    }

    private String coinText;

    private String bottomText;

    private Button confirmButton;

    private TextView topCoinText;

    private TextView bottomCoinText;

    private ImageView topIconView;

    private Animation rotate;

    private Context context;

    private Activity activity;

    private DialogCallback callback;

    public SingleButtonRewardDialog(Activity activity, String eventName) {
        // Theme 0 makes the platform Dialog fall back to its default dialog theme rather than
        // DialogTheme.
        super(activity, 0, eventName);

        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews(activity);

        // Texts not set through setCoinText() are null here, which leaves both views empty.
        bottomCoinText.setText(bottomText);
        topCoinText.setText(coinText);

        // Back presses and outside taps no longer close it; only the confirm button does.
        setCancelable(false);
    }

    private void setupViews(Context context) {
        this.context = context;

        setContentView(R.layout.single_btn_reward_dialog);

        try {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {

        }

        getWindow().setWindowAnimations(R.style.dialogShowAndExitAnimation);

        confirmButton = findViewById(R.id.single_reward_dialog_done_btn);
        bottomCoinText = findViewById(R.id.single_reward_dialog_tv_bottom_coin);
        topCoinText = findViewById(R.id.single_reward_dialog_tv_top_coin);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        topIconView = findViewById(R.id.single_reward_dialog_top_iv);

        try {
            rotate = AnimationUtils.loadAnimation(this.context, R.anim.rotate_coin_dialog_background);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotate.setInterpolator(interpolator);
            topIconView.startAnimation(rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCoinText(int coin, boolean shouldAddDouble) {
        if (shouldAddDouble) {
            // Example: coin 200 with doubling shows "200 x2" on top and "400" below; without it,
            // "200" in both. coin * 2 is int arithmetic and wraps past Integer.MAX_VALUE.
            coinText = coin + " x2";
            bottomText = String.valueOf(coin * 2);
        } else {
            coinText = coin + "";
            bottomText = coin + "";
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        try {
            // The callback runs before the animation is stopped; if rotate failed to load, the
            // null dereference is caught after the callback has already run.
            if (callback != null) {
                callback.onDismissed();
            }

            rotate.cancel();
            topIconView.clearAnimation();
        } catch (Exception e) {

        }
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void showSafely() {
        try {
            // The isShowing() check keeps a second call from showing again; any exception from
            // show() is swallowed.
            if (!isShowing()) {
                show();
            }
        } catch (Exception e) {

        }
    }
}

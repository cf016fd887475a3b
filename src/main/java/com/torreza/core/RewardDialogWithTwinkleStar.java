/*
 * Reward popup built entirely in the constructor: it logs the open, shows the coin count, and
 * starts entry animations for the gold image and star container, a constant-speed rotation of the
 * sun light and a looping Lottie star. Tapping OK dismisses, then calls onOk(), then logs the
 * click. dismiss() cancels the view animations it still holds and clears their fields.
 */
package com.torreza.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class RewardDialogWithTwinkleStar extends Dialog {

    public interface OkCallback {
        void onOk();
    }

    private Button okButton;

    private RelativeLayout sunStarContainer;

    private ImageView sunLightView;
    private ImageView goldImage;

    private TextView coinCountText;

    private int rewardCoins;

    private Animation sunLightAnim;
    private Animation starAnim;
    private Animation goldAnim;

    private LottieAnimationView starLottie;

    private OkCallback okCallback;

    public void setOkCallback(OkCallback okCallback) {
        this.okCallback = okCallback;
    }

    public RewardDialogWithTwinkleStar(Context context, int coins) {
        super(context, R.style.DialogTheme);

        // Logged at construction, before the layout exists and whether or not the dialog is ever
        // shown.
        EventLogger3.logDialogOpen("RewardDialogWithTwinkleStar");

        setContentView(R.layout.reward_dialog_twinkle_star_layout);

        // Stored before setupViews(), which writes it to the counter.
        rewardCoins = coins;

        setupViews();
    }

    private void setupViews() {
        goldImage = findViewById(R.id.reward_dialog_gold);

        // Each of the three view animations has its own try, so one failed load skips only that
        // effect and setup still reaches the button and the counter.
        try {
            goldAnim = AnimationUtils.loadAnimation(getContext(), R.anim.main_page_gold_dialog_enter);
            goldImage.startAnimation(goldAnim);
        } catch (Exception e) {

        }

        sunStarContainer = findViewById(R.id.reward_dialog_sun_star_container);

        try {
            starAnim = AnimationUtils.loadAnimation(getContext(), R.anim.main_page_star_dialog_enter);
            sunStarContainer.startAnimation(starAnim);
        } catch (Exception e) {
        }


        okButton = findViewById(R.id.reward_coin_ok_button);

        coinCountText = findViewById(R.id.reward_dialog_coin_count);

        // Raw number with no grouping: 12000 shows as "12000".
        coinCountText.setText(String.valueOf(rewardCoins));

        starLottie = findViewById(R.id.reward_dialog_star_lottie);
        starLottie.setAnimation("onlystartwinkle.json");
        // The star animation repeats without end until dismiss.
        starLottie.setRepeatCount(LottieDrawable.INFINITE);
        starLottie.playAnimation();

        sunLightView = findViewById(R.id.reward_dialog_sun_light);

        try {
            sunLightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_guard_dialog_bg);

            LinearInterpolator interpolator = new LinearInterpolator();
            // A linear interpolator keeps the rotation speed constant through each cycle.
            sunLightAnim.setInterpolator(interpolator);

            sunLightView.startAnimation(sunLightAnim);
        } catch (Exception e) {

        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // onOk() is called without a null check, so setOkCallback() must run before the
                // user can tap OK. dismiss() runs first, so the animations are already cancelled
                // when onOk() starts.
                okCallback.onOk();

                EventLogger3.logDialogClick("RewardDialogWithTwinkleStar", "OK");
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The star view is stopped and dropped only when isAnimating() is true; otherwise the reference
        // stays.
        if (starLottie != null && starLottie.isAnimating()) {
            starLottie.cancelAnimation();
            starLottie = null;
        }

        // Cancelled animations are nulled, so a second dismiss() skips them.
        if (sunLightAnim != null) {
            sunLightAnim.cancel();
            sunLightAnim = null;
        }

        if (starAnim != null) {
            starAnim.cancel();
            starAnim = null;
        }

        if (goldAnim != null) {
            goldAnim.cancel();
            goldAnim = null;
        }
    }
}

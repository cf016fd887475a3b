/*
 * A star-rating prompt in which an animated hand sweeps across the stars to fill them, then a
 * circle pulses. When the user picks five stars, a preference flag is set and AppRater.rateApp is
 * called. Any lower mark opens RateFeedbackDialog, and the dialog dismisses either way. initViews
 * waits for the first layout pass before starting the sweep. The sweep raises the star mark
 * without firing the change listener, and when it ends it starts the pulse, which onStop cancels.
 */
package com.torreza.torchlight.sarah.custom;

import com.torreza.core.ToastUtils;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreza.core.AppLog;
import com.torreza.core.AppRater;
import com.torreza.core.BaseDialog;
import com.torreza.core.DisplayUtils;
import com.torreza.core.SharedPrefsHolder;
import com.torreza.torchlight.app.R;

public class RateScoreDialog extends BaseDialog {

    @BindView(R.id.tx)
    public StarBar starBar;
    @BindView(R.id.gb)
    public ImageView imgClose;
    @BindView(R.id.ea)
    public View fmHandView;
    @BindView(R.id.gc)
    public ImageView imgCircle;

    private AnimatorSet pulse;

    public RateScoreDialog(Context context) {
        super(context);
    }

    public static void open(Activity activity) {

        RateScoreDialog rateDialog = new RateScoreDialog(activity);
        rateDialog.show();
    }

    @Override
    protected void initViews() {
        starBar.setStarMarkNoChangeListener(1.0f);
        starBar.setIntegerMark(true);
        starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // Only an exact mark of 5 counts as the top rating. Every other mark goes to the
                // feedback dialog.
                if (mark == 5) {
                    SharedPrefsHolder.getInstance().getPrefs().edit()
                            .putBoolean("sp_go_score", true).apply();
                    AppRater.rateApp(getActivity());
                } else {
                    new RateFeedbackDialog(getActivity()).show();
                }
                dismiss();
            }
        });

        // The listener removes itself on its first call, so the sweep starts once and not on every
        // layout. The API check picks the non-deprecated removal method on API 16 and later.
        fmHandView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fmHandView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    fmHandView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                animateHand();
            }
        });
    }

    @OnClick({R.id.gb})
    public void onClick(View v) {
        if (v.getId() == R.id.gb) {
            dismiss();
        }
    }

    private void animateHand() {

        // The keyframes are 0, 56, 112, 168 and 224 dp, so the hand crosses five star positions in
        // 1200 ms. stepWidth is the size of one step.
        final float stepWidth = ToastUtils.dpToPx(getContext(), 56);
        float[] steps = new float[5];
        steps[0] = 0;

        for (int i = 1; i < 5; i++) {
            steps[i] = ToastUtils.dpToPx(getContext(), i * 56);
        }
        ObjectAnimator sweep = ObjectAnimator.ofFloat(fmHandView, "translationX", steps);
        sweep.setDuration(1200L);
        sweep.start();
        sweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                AppLog.error("animatedValue" + animatedValue);
                // The star is value / stepWidth + 1, truncated. For example, 120 dp in px gives
                // 2.14 + 1 = 3 stars, while 0 gives 1 and 224 dp gives 5. The check below only
                // ever raises the mark.
                int currentStar = (int) (animatedValue / stepWidth + 1);
                if (starBar.getStarMark() < currentStar) {
                    starBar.setStarMarkNoChangeListener(currentStar);
                }
            }
        });

        sweep.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The circle pulse starts only after the hand reaches the last star, while the
                // dialog is still up.
                if (isShowing()) {
                    animateCircle();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
    }

    private void animateCircle() {
        imgCircle.setVisibility(View.VISIBLE);
        // The 0.5 alpha shows during the 200 ms start delay. After that, the fade animator takes
        // over starting from 1.
        imgCircle.setAlpha(0.5f);
        // Each child repeats forever on its own, so the pulse continues until onStop cancels it
        // when the dialog goes away. Each cycle takes 800 ms and starts after 200 ms.
        ObjectAnimator animX = ObjectAnimator.ofFloat(imgCircle, "scaleX", 1, 0, 1);
        animX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator animY = ObjectAnimator.ofFloat(imgCircle, "scaleY", 1, 0, 1);
        animY.setRepeatCount(ValueAnimator.INFINITE);

        // In each cycle the circle shrinks to nothing and back while its alpha goes from 1 to 0
        // and back to 1.
        ObjectAnimator fade = ObjectAnimator.ofFloat(imgCircle, "alpha", 1, 0, 1);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animX).with(animY).with(fade);
        animSet.setDuration(800L);
        animSet.setStartDelay(200L);
        animSet.start();
        // Kept so that onStop can cancel the pulse.
        pulse = animSet;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // pulse stays null if the sweep never reached its end while the dialog was showing.
        if (pulse != null) {
            pulse.cancel();
        }
    }

    @Override
    public float getAlphaValue() {
        return 1.0f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.az;
    }
}

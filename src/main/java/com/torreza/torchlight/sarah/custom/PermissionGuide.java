/*
 * Plays an on-screen hint in which a hand image slides right and flips a switch image, then folds
 * the guide away. Inflation starts the hand slide. When it ends, the switch image changes and a
 * 1.5 s set moves the hand and pointer further while a ripple pulses. initData arms two exits, a
 * tap on root and a 3 s timer, and both call hideGuide. hideGuide cancels the animations, fades
 * and rotates root over 600 ms, then hides it and, when the context is an Activity, finishes that
 * Activity.
 */
package com.torreza.torchlight.sarah.custom;

import com.torreza.core.ToastUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torreza.core.BindableRelativeLayout;
import com.torreza.core.DisplayUtils;
import com.torreza.torchlight.app.R;

public class PermissionGuide extends BindableRelativeLayout {

    private ImageView handImage;
    private ImageView switchImage;
    private ImageView pointerImage;
    private ImageView rippleImage;
    private ObjectAnimator handAnimator;
    private AnimatorSet animatorSet;
    private Handler handler;
    private int type;
    private RelativeLayout root;
    private boolean projectApp = false;


    public PermissionGuide(Context context) {
        super(context);
    }

    public PermissionGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProjectApp(boolean projectApp) {
        this.projectApp = projectApp;
    }

    /**
     * Dereferences root, so initViews must already have set it.
     */
    @Override
    protected void initData() {
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
        // onDetachedFromWindow clears this handler's pending callbacks, so initData must have run
        // before the view is detached.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideGuide();
            }
        }, 3000);

    }

    /**
     * Both the tap and the timer can call this. Each call cancels the animations and starts the
     * root animation again.
     */
    private void hideGuide() {
        cancelAnimations();
        root.animate()
                .alpha(0)
                .setDuration(600)
                .start();
        // The pivot sits at half the guide's width, so the -90° rotation turns about that x
        // position.
        root.setPivotX(PermissionGuide.this.getWidth() / 2);
        root.animate()
                .translationX(0)
                .translationY(0)
                .rotation(-90f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        root.setVisibility(GONE);
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                })
                .setDuration(600)
                .start();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The sequence starts on inflation: a 2 s hand slide of 55 dp, then the switch animation.
        startHandAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
        handler.removeCallbacksAndMessages(null);
    }

    private void startHandAnimation() {
        // The listener is added right after start, on the same thread, so it is in place before
        // the animation can end.
        handAnimator = ObjectAnimator.ofFloat(handImage, "translationX", 0, ToastUtils.dpToPx(getContext(), 55));
        handAnimator.setDuration(2000);
        handAnimator.start();
        handAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startSwitchAnimation();
            }
        });
    }

    private void startSwitchAnimation() {
        switchImage.setImageResource(R.mipmap.ad);
        // The hand continues from 55 to 74 dp, a further 19 dp that matches the pointer's 19 dp
        // slide.
        ObjectAnimator handSlide = ObjectAnimator.ofFloat(handImage, "translationX", ToastUtils.dpToPx(getContext(), 55), ToastUtils.dpToPx(getContext(), 74));
        ObjectAnimator pointerSlide = ObjectAnimator.ofFloat(pointerImage, "translationX", 0, ToastUtils.dpToPx(getContext(), 19));
        // The ripple scales from 1 to 1.4 three times while its alpha drops from 1 to 0 each time,
        // all within the set's 1500 ms.
        ObjectAnimator rippleX = ObjectAnimator.ofFloat(rippleImage, "scaleX", 1.0f, 1.4f, 1, 1.4f, 1, 1.4f);
        ObjectAnimator rippleY = ObjectAnimator.ofFloat(rippleImage, "scaleY", 1.0f, 1.4f, 1, 1.4f, 1, 1.4f);
        ObjectAnimator rippleFade = ObjectAnimator.ofFloat(rippleImage, "alpha", 1, 0, 1, 0, 1, 0);
        animatorSet = new AnimatorSet();
        animatorSet.play(handSlide).with(pointerSlide).with(rippleX).with(rippleY).with(rippleFade);
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    /**
     * Calling end before cancel jumps each animator to its final values. If the hand animator is
     * still running, ending it fires its end listener, which starts the switch set. The second
     * block then ends and clears that set as well.
     */
    public void cancelAnimations() {
        if (handAnimator != null) {
            handAnimator.end();
            handAnimator.cancel();
            handAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void initViews() {
        handImage = findViewById(R.id.g4);
        switchImage = findViewById(R.id.g7);
        pointerImage = findViewById(R.id.g6);
        rippleImage = findViewById(R.id.ga);
        root = findViewById(R.id.io);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f7;
    }
}

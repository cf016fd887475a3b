/*
 * Extends BaseTextView and, when the view leaves the window, cancels its width and height
 * animators if either has started, so neither keeps running on a detached view.
 */
package com.torreza.torchlight.sarah.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.torreza.core.BaseTextView;

public class ProportionTextView extends BaseTextView {
    private final String tag = getClass().getSimpleName();
    private ValueAnimator widthAnimator;
    private ValueAnimator heightAnimator;

    public ProportionTextView(Context context) {
        super(context);
        init(context);
    }

    public ProportionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // isStarted also covers an animator still waiting out a start delay. isRunning alone would
        // miss that case.
        if (widthAnimator != null && (widthAnimator.isRunning() || widthAnimator.isStarted())) {
            widthAnimator.cancel();
        }
        if (heightAnimator != null && (heightAnimator.isRunning() || heightAnimator.isStarted())) {
            heightAnimator.cancel();
        }
    }

}

/*
 * Spins the image endlessly while it is shown: startAnim makes it visible and turns it once every
 * 1.5 s at an even speed, and stopAnim cancels that turn and takes the view out of the layout.
 */
package com.torreza.torchlight.sarah.powerOptimize.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The scanning ring around the battery: it turns until the apps are found, then disappears.
 */
public class LayoutCheckRunningAnim2 extends ImageView {

    private ObjectAnimator rotation;

    public LayoutCheckRunningAnim2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        setVisibility(VISIBLE);
        // The animator turns from 0 to 360 degrees in 1500 ms. The linear interpolator and the
        // infinite repeat keep the speed even across turns, so there is no visible jump at each
        // restart.
        rotation = ObjectAnimator.ofFloat(this, "rotation", 0, 360).setDuration(1500);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }

    public void stopAnim() {
        // The animator is null until startAnim has run, so calling stopAnim first only hides the
        // view.
        if (rotation != null) {
            rotation.cancel();
        }
        // GONE rather than INVISIBLE, so the ring also gives up its space in the layout.
        setVisibility(GONE);
    }
}

package com.torreza.core;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * The cash wheel's listener: the sector and text a spin stopped at, the spin's animation frames,
 * and taps on the wheel's GO button.
 */
public interface ViewCallback{
    void onRotateEnd(int sector, String text);
    void onAnimationUpdate(ValueAnimator valueAnimator);
    void onGoClicked(ImageView goView);
}

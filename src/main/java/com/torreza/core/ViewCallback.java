package com.torreza.core;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * One listener receives status changes, animation frames and loaded images.
 */
public interface ViewCallback{
    void onStatusChanged(int status, String categoryName);
    void onAnimationUpdate(ValueAnimator valueAnimator);
    void onImageLoaded(ImageView imageView);
}

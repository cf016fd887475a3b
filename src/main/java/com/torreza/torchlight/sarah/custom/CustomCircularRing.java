/*
 * Draws a faint full ring with a brighter 100° arc over it, and spins the arc by animating its
 * start angle. restart cancels any running spin and starts a linear 0-to-1 animator that repeats
 * forever, once per second. Each update maps the value to 0–360° and invalidates, so onDraw
 * redraws the arc at the new angle. onMeasure sets the ring diameter from the measured size, and
 * the inset keeps the stroke inside the drawn square.
 */
package com.torreza.torchlight.sarah.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CustomCircularRing extends View {

    private float diameter = 0f;
    private float inset = 0f;
    private Paint paint;
    private float startAngle = 0;
    ValueAnimator spinAnimator;

    public CustomCircularRing(Context context) {
        this(context, null);
    }

    public CustomCircularRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //确定圆环的直径
        if (getMeasuredWidth() > getHeight()) {
            diameter = getMeasuredHeight();
        } else {
            diameter = getMeasuredWidth();
        }

        // The stroke is 8 px wide and centred on the path, so it reaches 4 px outward. A 5 px
        // inset keeps it inside the square.
        inset = 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.argb(100, 255, 255, 255));
        // The ring is centred in the top-left square of side diameter. An alpha of 100 out of 255
        // makes it translucent white.
        canvas.drawCircle(diameter / 2, diameter / 2, (diameter / 2) - inset, paint);

        paint.setColor(Color.WHITE);
        RectF arcBounds = new RectF(inset, inset, diameter - inset, diameter - inset);
        // The arc sweeps 100° from startAngle. Because useCenter is false, only the arc stroke is
        // drawn, with no wedge to the centre.
        canvas.drawArc(arcBounds, startAngle, 100f, false, paint);
        // startAngle变化(0~360)

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The stroke style makes both the ring and the arc draw as outlines, not filled shapes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8F);
    }

    public void restart() {
        this.stopSpin();
        this.startSpin(0f, 1f, 1000L);
    }

    public void stopSpin() {
        // Does nothing before the first restart, because spinAnimator is still null then.
        if (spinAnimator != null) {
            this.clearAnimation();
            spinAnimator.setRepeatCount(1);
            spinAnimator.cancel();
            spinAnimator.end();
        }
    }

    /**
     * Replaces spinAnimator with a new animator, so any previous one must be stopped first, as
     * restart does. Returns the same animator it stores.
     */
    private ValueAnimator startSpin(float fromValue, float toValue, long duration) {
        spinAnimator = ValueAnimator.ofFloat(fromValue, toValue);
        spinAnimator.setDuration(duration);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setRepeatMode(ValueAnimator.RESTART);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // For example, an animated value of 0.25 gives a start angle of 90°.
                startAngle = value * 360;
                invalidate();
            }

        });

        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        // A newly created animator is not running yet, so start is always reached here.
        if (!spinAnimator.isRunning()) {
            spinAnimator.start();
        }

        return spinAnimator;
    }

}

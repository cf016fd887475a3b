/*
 * Draws a filled circle in the centre of the view whose size and colour follow a brightness level,
 * and lets a swipe change that level, reporting it to a listener as a fraction. The level is an
 * int from 0 to 512, and the fraction is level/255. Touch moves turn finger travel into level
 * steps through setProgress, and onDraw maps the fraction into a radius range taken from the view
 * size by computeRange. The fraction, level and radius are loaded from shared preferences when the
 * view is built and written back when it is detached.
 */
package com.torreza.torchlight.sarah.custom;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torreza.core.DisplayUtils;
import android.content.SharedPreferences;
import com.torreza.core.SharedPrefsHolder;
import com.torreza.torchlight.sarah.PowerLightApplication;

import java.math.BigDecimal;

/**
 * 背景灯的改变
 */

public class ScreenTorchView extends View {
    private Paint paint;
    private ArgbEvaluator colorEvaluator;
    /**
     * downX/downY mark where pointer 0 went down, for the slop and direction test. lastX/lastY
     * mark where the last level step was applied.
     */
    private float downX, downY;
    private float lastX, lastY;
    private boolean tracking;
    private int viewWidth, viewHeight;
    /**
     * -1 means no direction yet, 1 means horizontal and 0 means vertical. Once chosen, it stays
     * for the rest of the gesture.
     */
    private int swipeDirection = -1;

    /**
     * The display brightness as a fraction, read at construction. It is the fallback fraction when
     * nothing is stored, and a move uses it to find the radius the system brightness would give.
     */
    private float defaultBrightness;
    private float brightnessFraction;

    private BrightnessListener brightnessListener;
    private int touchSlop;
    private int brightness;
    /**
     * The radius drawn last, in pixels, recomputed in every onDraw.
     */
    private int radius;
    /**
     * Holds [min, max] radius in pixels, filled by computeRange.
     */
    private int[] range = new int[2];

    public ScreenTorchView(Context context) {
        super(context);
        defaultBrightness = DisplayUtils.getBrightness(PowerLightApplication.getAppContext());
        initialize(context);
    }

    public ScreenTorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultBrightness = DisplayUtils.getBrightness(PowerLightApplication.getAppContext());
        initialize(context);
    }

    public ScreenTorchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultBrightness = DisplayUtils.getBrightness(PowerLightApplication.getAppContext());
        initialize(context);
    }

    private void initialize(Context context) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.colorEvaluator = new ArgbEvaluator();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        SharedPreferences store = SharedPrefsHolder.getInstance().getPrefs();
        this.brightnessFraction = store.getFloat("screenlight_key_progress", defaultBrightness);
        this.brightness = store.getInt("screenlight_key_min", 20);
        this.radius = store.getInt("screenlight_key_radius", 20);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SharedPreferences store = SharedPrefsHolder.getInstance().getPrefs();
        store.edit().putFloat("screenlight_key_progress", brightnessFraction).apply();
        store.edit().putInt("screenlight_key_min", brightness).apply();
        store.edit().putInt("screenlight_key_radius", radius).apply();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Caches the size for move step scaling and for computeRange. Both stay 0 until the first
        // size change.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointer id 0 starts a gesture, so other fingers going down are ignored.
                if (event.getPointerId(event.getActionIndex()) == 0) {
                    downX = event.getX();
                    downY = event.getY();
                    lastX = event.getX();
                    lastY = event.getY();
                    swipeDirection = -1;
                    tracking = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                computeRange();
                // Gives the level matching the system brightness radius. For a 400x800 view the
                // range is [20, 320]; with defaultBrightness 0.5 the radius is 170, and
                // (170-20)/300*255 = 127.5, so the level is 127. If the last drawn radius equals
                // that radius, the level is reset to it before the step is added.
                BigDecimal systemLevel = scaleToRange((int) (range[0] + (range[1] - range[0]) * defaultBrightness), range[0], range[1]);
                int systemRadius = (int) (range[0] + (range[1] - range[0]) * defaultBrightness);
                if (radius == systemRadius) {
                    brightness = systemLevel.intValue();
                }
                if (tracking) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    // The axis is chosen once, after the finger has gone further than the touch
                    // slop from the down point. The larger axis wins, and a tie counts as
                    // vertical.
                    if (touchSlop < distance) {
                        if (swipeDirection == -1) {
                            if (Math.abs(dx) > Math.abs(dy)) {
                                swipeDirection = 1;//horizontal
                            } else {
                                swipeDirection = 0;//vertical
                            }
                        }
                    }
                    if (swipeDirection == 1) {
                        float deltaX = event.getX() - lastX;
                        // A swipe across the full width is worth about 892 levels. For example,
                        // width 1000 and 10 px to the right give 10/1000*892.5 = 8.9, truncated to
                        // 8.
                        int stepX = (int) (deltaX / viewWidth * 255 * 3.5f);
                        setProgress(brightness + stepX);
                        // A step under one level keeps lastX, so slow moves add up to one.
                        if (stepX != 0) {
                            lastX = event.getX();
                        }
                    } else if (swipeDirection == 0) {
                        float deltaY = event.getY() - lastY;
                        int stepY = (int) (deltaY / viewHeight * 255 * 3.5f);
                        // The sign is flipped so an upward swipe (negative dy) raises the level.
                        // For example, height 2000 and dy -20 give -8, so the level rises by 8.
                        setProgress(brightness + (-1) * stepY);
                        if (stepY != 0) {
                            lastY = event.getY();
                        }
                    } else {
                        // Until an axis is chosen the last point follows the finger, so the first
                        // step counts only travel made after the choice.
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getPointerId(event.getActionIndex()) == 0) {
                    tracking = false;
                }
                // The down point is cleared on any up, but tracking ends only when pointer 0
                // lifts.
                downX = 0;
                downY = 0;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        paint.setColor(getColor());
        computeRange();
        // The fraction interpolates across the range. With [20, 320] and fraction 0.5 the radius
        // is 170. At level 512 (fraction about 2.008) it is about 622, past the range maximum.
        radius = (int) (range[0] + (range[1] - range[0]) * brightnessFraction);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);
        canvas.restore();
    }

    public void setProgress(int progress) {
        if (this.brightness != progress) {
            // Clamps the level to 0..512, so the fraction runs from 0 to about 2.008.
            this.brightness = Math.max(0, Math.min(512, progress));
            this.brightnessFraction = (brightness * 1.0f) / 255.0f;
            invalidate();
        }
        if (brightnessListener != null) {
            // The listener is told on every call, even when the level is unchanged, and gets the
            // fraction clamped to 0.01..0.99.
            brightnessListener.onBrightnessChanged(Math.max(Math.min(this.brightnessFraction, 0.99f), 0.01f));
        }
    }

    private int getColor() {
        // The colour blends from gray to white and stays white for any fraction of 1 or more.
        float fraction = Math.min(1, brightnessFraction);
        return (Integer) colorEvaluator.evaluate(fraction, Color.GRAY, Color.WHITE);
    }

    /**
     * Scales dataValue's position within [rangeMin, rangeMax] to 0..255, dividing to 10 decimal
     * places with half-down rounding. rangeMax must differ from rangeMin, because
     * BigDecimal.divide throws ArithmeticException on a zero divisor.
     */
    private BigDecimal scaleToRange(int dataValue, int rangeMin, int rangeMax) {
        BigDecimal data = new BigDecimal(dataValue);
        BigDecimal min = new BigDecimal(rangeMin);
        BigDecimal max = new BigDecimal(rangeMax);
        BigDecimal offset = data.subtract(min);
        return offset.divide(max.subtract(min), 10, BigDecimal.ROUND_HALF_DOWN).multiply(BigDecimal.valueOf(255));
    }

    private void computeRange() {
        int rangemin;
        int rangemax;
        // The shorter side sets the minimum and the longer side sets the maximum. For 400x800 the
        // range is [20, 320].
        if (viewWidth < viewHeight) {
            rangemin = (int) (viewWidth * 1.0 / 20.0);//圆1/20
            rangemax = (int) (viewHeight * 2.0 / 5.0);//圆2/5
        } else {
            rangemin = (int) (viewHeight * 1.0 / 20.0);//圆1/20
            rangemax = (int) (viewWidth * 2.0 / 5.0);//圆2/5
        }
        range[0] = rangemin;
        range[1] = rangemax;
    }

    public void setBrightnessListener(BrightnessListener listener) {
        this.brightnessListener = listener;
    }

    public interface BrightnessListener {
        void onBrightnessChanged(float brightness);

    }
}

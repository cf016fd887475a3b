/*
 * Draws five stars filled up to a mark from 0 to 5 and lets a touch set that mark. The touch
 * position maps linearly across the width, is clamped, and is reported on release.
 */
package com.torreza.torchlight.sarah.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a mark from 0 to 5. A touch sets the mark from where it lands (a
 * whole star when integer marks are on) and reports it on release.
 */
public class StarBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Kept between 0 and 5; a fraction fills part of one star.
     */
    private float starMark;
    private boolean integerMark;
    private OnStarChangeListener onStarChangeListener;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMarkNoChangeListener(float mark) {
        // Rounds up before clamping when integer marks are on: 2.1 becomes 3, and 7 becomes 5.
        starMark = Math.max(0, Math.min(STARS, integerMark ? (float) Math.ceil(mark) : mark));
        invalidate();
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.onStarChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps x linearly over the width, with a floor of 1. Example: width 500 and x 230 give
        // 2.3, or 3 with integer marks.
        setStarMarkNoChangeListener(Math.max(1, event.getX() * STARS / getWidth()));
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onStarChangeListener != null) {
            // Every move redraws, but only the release notifies the listener.
            onStarChangeListener.onStarChange(starMark);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() / (float) STARS, getHeight());
        for (int i = 0; i < STARS; i++) {
            // The share of star i to colour: a mark of 2.3 gives 1, 1, 0.3, 0 and 0.
            float fill = Math.max(0, Math.min(1, starMark - i));
            float cx = getWidth() * (i + 0.5f) / STARS;
            float cy = getHeight() / 2f;
            star.reset();
            // Ten points, 36 degrees apart and starting straight up, alternate an outer radius of
            // 0.45 and an inner radius of 0.18 of size.
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float r = (p % 2 == 0 ? 0.45f : 0.18f) * size;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            canvas.save();
            // Clips to the filled share of the star's box, so the gold copy covers only that part
            // of the grey one.
            canvas.clipRect(cx - size / 2, 0, cx - size / 2 + size * fill, getHeight());
            paint.setColor(0xFFFFC107);
            canvas.drawPath(star, paint);
            canvas.restore();
        }
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}

package com.torreza.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Draws one drawable over all children after they draw. The drawable's bounds are cached and
 * recomputed only on the next draw after a size, layout, foreground or gravity change.
 */
public class ForegroundLinearLayout extends LinearLayout {
    /**
     * Default foreground gravity (FILL)
     */
    private static final int DEFAULT_FOREGROUND_GRAVITY = Gravity.FILL;

    /**
     * The drawable used to draw on top of the content
     */
    private Drawable foreground;

    /**
     * The rect within which the foreground drawable is positioned
     */
    private final Rect selfBounds = new Rect();

    /**
     * The rect used to compute the bounds of the foreground drawable
     */
    private final Rect overlayBounds = new Rect();

    /**
     * The gravity to apply with the foreground drawable
     */
    private int foregroundGravity = DEFAULT_FOREGROUND_GRAVITY;

    /**
     * Defines whether the foreground should be inside the padding region of the view
     */
    protected boolean foregroundInsidePadding = true;

    /**
     * Tells whether the foreground bounds need to be recomputed next time the view is drawn
     */
    boolean needsBoundsUpdate = false;

    public ForegroundLinearLayout(Context context) {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray must be recycled once read, which happens at the end of this constructor.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);

        // The field's initial FILL value is the fallback when the attribute is absent.
        foregroundGravity = a.getInt(
                R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);

        final Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        // Skipped when absent, so the layout keeps the ViewGroup default of not drawing itself and
        // registers no drawable callback.
        if (d != null) {
            setForeground(d);
        }

        foregroundInsidePadding = a.getBoolean(
                R.styleable.ForegroundLinearLayout_foregroundInsidePadding,
                true);

        a.recycle();
    }

    /**
     * Describes how the foreground is positioned. Defaults to FILL.
     *
     * @return int The drawable's gravity
     */
    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    /**
     * Describes how the foreground is positioned.
     *
     * @param foregroundGravity See {@link Gravity}
     */
    @Override
    public void setForegroundGravity(int foregroundGravity) {
        // An equal value returns before any work. A missing axis is filled with START or TOP, so
        // CENTER_VERTICAL alone is stored as START|CENTER_VERTICAL.
        if (this.foregroundGravity != foregroundGravity) {
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.START;
            }

            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }
            this.foregroundGravity = foregroundGravity;
            needsBoundsUpdate = true;

            if (foregroundGravity == DEFAULT_FOREGROUND_GRAVITY
                    && foreground != null) {
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }

            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations and scheduling requests from an animated foreground would be
        // ignored by the view.
        return super.verifyDrawable(who) || (who == foreground);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Skips any running state-transition animation so the foreground shows its final state at
        // once.
        if (foreground != null) foreground.jumpToCurrentState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only stateful drawables follow the view's pressed or focused state; others are left
        // untouched.
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    /**
     * Supply a Drawable that is to be rendered on top of all of the child views
     * in the layout.
     *
     * @param drawable The Drawable to be drawn on top of the children.
     */
    @Override
    public void setForeground(Drawable drawable) {
        // Setting the same drawable again is a no-op. The old drawable loses its callback and
        // pending runnables so it can no longer invalidate this view.
        if (foreground != drawable) {
            if (foreground != null) {
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = drawable;

            if (drawable != null) {
                // A ViewGroup skips its own drawing by default, and draw() would not run for the
                // overlay without this.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (foregroundGravity == DEFAULT_FOREGROUND_GRAVITY) {
                    Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                // With no foreground there is nothing to overlay, so the default of not drawing
                // returns.
                setWillNotDraw(true);
            }
            needsBoundsUpdate = true;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Returns the drawable used as the foreground of this layout. The
     * foreground drawable, if non-null, is always drawn on top of the children.
     *
     * @return A Drawable or null if no foreground was set.
     */
    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR keeps a pending update set by onSizeChanged even when this pass reports no change.
        needsBoundsUpdate |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsBoundsUpdate = true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children draw first, so the foreground always lands on top.
        super.draw(canvas);

        if (foreground != null) {
            final Drawable foreground = this.foreground;

            if (needsBoundsUpdate) {
                needsBoundsUpdate = false;

                final Rect selfBounds = this.selfBounds;
                final Rect overlayBounds = this.overlayBounds;

                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                // When true, the foreground spans the whole view, padding included; when false, it
                // is inset by the padding. For example, a 200x100 view with 10px padding gives
                // (10,10,190,90).
                if (foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }

                // With FILL, the result equals selfBounds; other gravities place the intrinsic
                // size inside it.
                Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(),
                        selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (foreground != null) {
            // Forwards the touch point so ripple-style foregrounds start where the user touched.
            foreground.setHotspot(x, y);
        }
    }
}

/*
 * A FrameLayout that stacks an inner PanView, which draws the sectors from the current Builder,
 * and a centred 72 dp GO image; dispatchDraw then paints the red pointer and the GO label over
 * both. Turning is done by animating PanView's rotation. rotateToResult cancels the idle turn and
 * animates to an angle that puts the chosen sector under the pointer, while rotate starts an
 * endless slow turn from wherever the wheel stands. Both animators are kept in fields, and
 * onDetachedFromWindow strips their listeners and cancels them once the view leaves the window.
 */
package internal.gold.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.support.v4.view.ViewCompat;

import com.torreza.core.ViewCallback;
import com.torreza.torchlight.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of sectors (colours, texts, icons from a Builder) under a fixed pointer at the top and a
 * GO button in the middle. rotateToResult spins it several times round and stops with the given
 * sector (1-based, clockwise from the top) under the pointer, then reports that sector. A tap on
 * GO is reported through the listener's onGoClicked.
 */
public class WheelSurfView extends FrameLayout {

    /**
     * The pan is rotated as a whole; its rotation is the wheel's position, and every turn starts
     * from it.
     */
    private final PanView panView;
    private final ImageView goView;
    /**
     * PanView reads this Builder on every draw, so later changes to the same instance show at the
     * next redraw.
     */
    private Builder config = new Builder();
    /**
     * The listener gets GO taps, every frame of a result spin, and that spin's end; the idle turn
     * never calls it.
     */
    private ViewCallback rotateListener;
    private ValueAnimator spinAnimator;
    private ValueAnimator idleAnimator;
    /**
     * The pointer and the GO label both use this paint, and each sets its colour before drawing.
     */
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Set once the slow idle turn (rotate) has been started; a spin to a result ends it. */
    public boolean delayedRotateStarted;

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panView = new PanView(context);
        addView(panView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        goView = new ImageView(context);
        goView.setImageResource(R.drawable.wheel_go);
        // GO is a 72 dp square, for example 216 px at density 3.
        LayoutParams goParams = new LayoutParams((int) (72 * getResources().getDisplayMetrics().density),
                (int) (72 * getResources().getDisplayMetrics().density), Gravity.CENTER);
        addView(goView, goParams);
        // The tap is only passed on; deciding whether to spin is left to the listener.
        goView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotateListener != null) {
                    rotateListener.onGoClicked(goView);
                }
            }
        });
    }

    public void setConfig(Builder config) {
        this.config = config;
        // Only the pan is redrawn, because the pointer and the label do not depend on the config.
        panView.invalidate();
    }

    public void setRotateListener(ViewCallback listener) {
        rotateListener = listener;
    }

    /**
     * Turns each icon by its sector's angle (icon i of n by i * 360 / n degrees), so that drawn
     * upright at its sector it faces out from the centre like the sector.
     */
    public static List<Bitmap> prepareIcons(List<Bitmap> icons) {
        // Null icons stay in the list as nulls, so each index still matches its sector.
        List<Bitmap> prepared = new ArrayList<>();
        for (int i = 0; i < icons.size(); i++) {
            Bitmap icon = icons.get(i);
            if (icon == null) {
                prepared.add(null);
                continue;
            }
            Matrix matrix = new Matrix();
            // For example, with 6 icons, icon 2 is turned by 120 degrees.
            matrix.setRotate(i * 360f / icons.size());
            // Filtering smooths the turned pixels. Unless the angle is a multiple of 90, the
            // result is larger than the icon, to hold the turned corners.
            prepared.add(Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true));
        }
        return prepared;
    }

    /**
     * Spins at least six turns and stops with sector (1..sectorCount) at the top, then calls
     * onRotateEnd(sector, its text).
     */
    public void rotateToResult(final int sector) {
        // The idle turn is cancelled first so it cannot write its own angles into the pan during
        // the spin.
        if (idleAnimator != null) {
            idleAnimator.cancel();
        }
        delayedRotateStarted = false;
        // Each sector spans this many degrees, for example 60 for 6 sectors.
        float sweep = 360f / config.sectorCount;
        // Starting from the current angle, which may be large after earlier spins or the idle
        // turn, keeps the wheel from jumping.
        float from = panView.getRotation();
        float base = from + 360 * 6;
        // Sector s is drawn centred (s - 1) * sweep clockwise from the top, so turning the pan by
        // -(s - 1) * sweep brings it under the pointer.
        float target = -(sector - 1) * sweep;
        // Adds to base the smallest turn in [0, 360) that lands on target modulo 360, so the spin
        // runs from 6 up to just under 7 turns. Example: 6 sectors, sector 3, starting from 0
        // gives base 2160 and target -120. Then (-120 - 2160) % 360 = -120, +360 gives 240, and
        // 240 % 360 = 240, so to = 2400, which equals -120 modulo 360.
        float to = base + (((target - base) % 360) + 360) % 360;
        spinAnimator = ValueAnimator.ofFloat(from, to);
        spinAnimator.setDuration(5000);
        // A factor of 1.5 slows the spin more sharply towards its end than the default factor of
        // 1.
        spinAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                panView.setRotation((float) animation.getAnimatedValue());
                if (rotateListener != null) {
                    rotateListener.onAnimationUpdate(animation);
                }
            }
        });
        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    // When the texts array is missing or shorter than sector, an empty string is
                    // reported.
                    String text = config.texts != null && sector - 1 < config.texts.length ? config.texts[sector - 1] : "";
                    rotateListener.onRotateEnd(sector, text);
                }
            }
        });
        spinAnimator.start();
    }

    /**
     * A slow endless turn that invites a tap; it reports no result. Ignored while spinning or
     * once the wheel has left the window.
     */
    public void rotate() {
        // isRunning is false once a spin has ended, so the idle turn can start again after a
        // result.
        if ((spinAnimator != null && spinAnimator.isRunning()) || !ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        float from = panView.getRotation();
        // Turns 360 degrees from the current angle in 12 s, linearly and repeating. Each repeat
        // restarts at from, which is the same angle modulo 360, so there is no visible jump.
        idleAnimator = ValueAnimator.ofFloat(from, from + 360);
        idleAnimator.setDuration(12000);
        idleAnimator.setInterpolator(new LinearInterpolator());
        idleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        idleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                panView.setRotation((float) animation.getAnimatedValue());
            }
        });
        idleAnimator.start();
    }

    /** The fixed pointer at the top that marks the winning sector, and GO's label. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super draws the pan and the GO image first, so everything after it lands on top of them.
        super.dispatchDraw(canvas);
        float cx = getWidth() / 2f;
        // The pointer's half-width is 1/14 of the shorter side and its height is twice that, so it
        // hangs down from the top edge into the wheel.
        float size = Math.min(getWidth(), getHeight()) / 14f;
        Path pointer = new Path();
        pointer.moveTo(cx - size, 0);
        pointer.lineTo(cx + size, 0);
        pointer.lineTo(cx, size * 2);
        pointer.close();
        pointerPaint.setColor(Color.RED);
        canvas.drawPath(pointer, pointerPaint);
        // the word on the GO button
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setTextSize(goView.getHeight() / 3f);
        // The text size is a third of GO's height, and the baseline sits a ninth of that height
        // below the centre. This roughly centres the label on GO, which the layout centres in this
        // view.
        canvas.drawText(getContext().getString(R.string.go), cx, getHeight() / 2f + goView.getHeight() / 9f, pointerPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before cancel, because cancel would otherwise call onAnimationEnd
        // and report a result for a wheel that has left the window.
        for (ValueAnimator animator : new ValueAnimator[]{spinAnimator, idleAnimator}) {
            if (animator != null) {
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
        }
    }

    /**
     * The wheel's look. setType(1) draws the icons in the sectors; the texts are drawn when not
     * empty.
     */
    public static class Builder {
        /**
         * Sector i takes colors[i % length], so the colours repeat in turn; with an odd
         * sectorCount and two colours, the last sector and the first share a colour.
         */
        private Integer[] colors = {Color.DKGRAY, Color.GRAY};
        private String[] texts;
        private List<Bitmap> icons;
        private int type;
        private int sectorCount = 6;
        /**
         * The icon's height on the pan in pixels; its width follows the bitmap's aspect ratio.
         */
        private int iconHeight = 60;
        /**
         * Only icons whose index is below this count are drawn, so the default of 0 draws none.
         */
        private int iconCount;

        public Builder setColors(Integer[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setTexts(String[] texts) {
            this.texts = texts;
            return this;
        }

        public Builder setIcons(List<Bitmap> icons) {
            this.icons = icons;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSectorCount(int sectorCount) {
            this.sectorCount = sectorCount;
            return this;
        }

        public Builder setIconHeight(int iconHeight) {
            this.iconHeight = iconHeight;
            return this;
        }

        public Builder setIconCount(int iconCount) {
            this.iconCount = iconCount;
            return this;
        }

        /**
         * Returns this same instance, which setConfig then holds and PanView reads.
         */
        public Builder build() {
            return this;
        }
    }

    /** Draws the sectors; sector 1 is centred at the top before any turn. */
    private class PanView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final RectF iconRect = new RectF();

        PanView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The wheel fills the largest centred circle, whose radius is half the shorter side.
            int size = Math.min(getWidth(), getHeight());
            if (size == 0) {
                return;
            }
            float radius = size / 2f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float sweep = 360f / config.sectorCount;
            paint.setTextSize(radius / 7);
            for (int i = 0; i < config.sectorCount; i++) {
                paint.setColor(config.colors[i % config.colors.length]);
                // Arc angles run clockwise from 3 o'clock, so -90 is the top. Sector i spans sweep
                // degrees centred on -90 + i * sweep; with 6 sectors, sector 0 runs from -120 to
                // -60.
                canvas.drawArc(oval, -90 - sweep / 2 + i * sweep, sweep, true, paint);
                double middle = Math.toRadians(-90 + i * sweep);
                // Icons sit at 65% of the radius on the sector's middle line; texts sit further
                // out, at 85%.
                float x = cx + (float) Math.cos(middle) * radius * 0.65f;
                float y = cy + (float) Math.sin(middle) * radius * 0.65f;
                if (config.type == 1 && config.icons != null && i < config.icons.size() && i < config.iconCount
                        && config.icons.get(i) != null) {
                    Bitmap icon = config.icons.get(i);
                    float half = config.iconHeight / 2f;
                    float halfWidth = half * icon.getWidth() / icon.getHeight();
                    iconRect.set(x - halfWidth, y - half, x + halfWidth, y + half);
                    canvas.drawBitmap(icon, null, iconRect, null);
                }
                if (config.texts != null && i < config.texts.length && config.texts[i].length() > 0) {
                    // The white set for the text is replaced at the start of the next pass, before
                    // that sector's arc is drawn.
                    paint.setColor(Color.WHITE);
                    float tx = cx + (float) Math.cos(middle) * radius * 0.85f;
                    float ty = cy + (float) Math.sin(middle) * radius * 0.85f;
                    canvas.drawText(config.texts[i], tx, ty, paint);
                }
            }
        }
    }
}

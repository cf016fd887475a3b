/*
 * Draws white circles that drift sideways and upward across the view, fading and growing as they
 * move away from where they started. Each onDraw pass walks a snapshot of the public bubbles list.
 * It moves each bubble by its speeds, drops bubbles that have passed the edge they travel toward,
 * and draws the rest. The direction field picks which edge is the exit and the sign of the
 * horizontal step. Once a redraw message reaches the handler, it keeps requesting a redraw and
 * re-posting itself.
 */
package com.torreza.torchlight.sarah.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class CircleBubblesView extends View {

    /**
     * These values are passed to setDir. With any other value, onDraw neither moves nor draws any
     * bubble.
     */
    public static int DIRECTION_RIGHT = 0;
    public static int DIRECTION_LEFT = 1;
    private static int MSG_REDRAW = 1;

    Paint paint;
    private boolean running = false;
    private Random random = new Random();
    public ArrayList<CircleBubblesView.Bubble> bubbles = new ArrayList<>();
    private int direction = DIRECTION_RIGHT;

    // 每16ms重绘一次
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REDRAW) {
                postInvalidate();
                // The handler re-posts the same message after each invalidate, which keeps the
                // loop alive. Without this line only a single redraw would happen.
                handler.sendEmptyMessageDelayed(MSG_REDRAW, 16L);
            }
        }
    };


    public CircleBubblesView(Context context) {
        super(context);
    }

    public CircleBubblesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBubblesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The new direction applies from the next onDraw to every bubble, including bubbles already
     * moving, because progress is recomputed each frame from each bubble's origin.
     */
    public void setDir(int direction) {
        this.direction = direction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        // The colour and base alpha are reset on every pass because the per-bubble alpha set below
        // overwrites them.
        paint.setColor(Color.WHITE);

        paint.setAlpha(200);

        // Iterating a copy lets the loop remove bubbles from the live list without a
        // ConcurrentModificationException.
        ArrayList<Bubble> localCopy = new ArrayList<>(bubbles);

        // 循环画圈
        for (Bubble b : localCopy) {
            // Bubble does not override equals, so indexOf finds this exact object. The set calls
            // below write the same object back at that position.
            int index = bubbles.indexOf(b);

            if (direction == DIRECTION_RIGHT) {
                // A bubble is removed only once its left edge (x - size) has passed the right edge
                // of the view.
                if ((b.getX() - b.getSize()) > getWidth()) {

                    bubbles.remove(b);
                    continue;
                }
                // Progress runs from 0 at the origin to 1 at the right edge. For example, with
                // originX 100, width 500 and x 300, progress is 200/400 = 0.5, so alpha is 150 and
                // the radius is 1.25 × size.
                float progress = (b.getX() - b.getOriginX()) / (getWidth() - b.getOriginX());
                paint.setAlpha((int) (200.0f - progress * 100.0f));
                b.setX(b.getX() + b.getSpeedX());
                // y drops by speedY on every frame, so a positive speedY moves the bubble upward.
                b.setY(b.getY() - b.getSpeedY());
                // 更新集合
                bubbles.set(index, b);
                canvas.drawCircle(b.getX(), b.getY(),
                        (progress / 2.0f + 1.0f) * b.getSize(), paint);
            } else if (direction == DIRECTION_LEFT) {
                // Moving left, a bubble is removed once its right edge (x + size) reaches 0.
                if ((b.getX() + b.getSize()) <= 0) {
                    bubbles.remove(b);
                    continue;
                }
                // 距离初始位置
                float progress = (b.getOriginX() - b.getX()) / b.getOriginX();
                // 移动距离越大透明度越低
                paint.setAlpha((int) (200.0f - progress * 100.0f));

                b.setX(b.getX() - b.getSpeedX());
                b.setY(b.getY() - b.getSpeedY());
                bubbles.set(index, b);
                canvas.drawCircle(b.getX(), b.getY(),
                        (progress / 2.0f + 1.0f) * b.getSize(), paint);
            }
        }

    }

    public void stop() {
        running = false;
    }

    /**
     * Holds the position and per-frame speeds of one circle. Only x and y have setters, so size,
     * the speeds and originX keep their initial values. originX is the fixed start used to compute
     * progress.
     */
    public static class Bubble {
        private int size;
        private float speedY;
        private float speedX;

        private float x;
        private float y;
        private float originX;

        public int getSize() {
            return size;
        }


        public float getSpeedY() {
            return speedY;
        }


        public float getSpeedX() {
            return speedX;
        }


        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getOriginX() {
            return originX;
        }
    }
}

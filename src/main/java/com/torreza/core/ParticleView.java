/*
 * View that draws every entry in its particles list as a filled, anti-aliased circle in that
 * particle's colour. It holds no animation itself, so whoever changes the list or the particle
 * fields must call invalidate for the change to be drawn.
 */
package com.torreza.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParticleView extends View {
    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A copy-on-write list lets particles be added or removed while onDraw iterates a snapshot,
     * without ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<Particle> particles = new CopyOnWriteArrayList<>();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onDraw(Canvas canvas) {
        for (Particle particle : particles) {
            // One Paint is shared by all particles, and only its colour changes per circle.
            paint.setColor(particle.color);
            canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
        }
    }

    public static class Particle {
        public Particle() {
        }

        /**
         * This constructor makes the particle white. The no-argument constructor leaves color at
         * 0, which is fully transparent.
         */
        public Particle(float radius, float x, float y) {
            this.radius = radius;
            this.x = x;
            this.y = y;
            this.color = Color.WHITE;
        }

        public float x;
        public float y;
        public float radius;
        public int color;


        /**
         * Static, so a single list is shared by every Particle in the process.
         */
        private final static LinkedList<Particle> pool = new LinkedList<>();


    }
}

/*
 * Runs a background loop that spawns particles at random spots inside a rectangle and pulls each
 * one toward a target point, redrawing about every 16 ms. start clears the particles and schedules
 * this Runnable through BackgroundExecutor. Each pass moves each particle a fixed share of its
 * remaining distance, clears the batch once all are within 10 px, and adds one particle when there
 * are at most 10 and 32 ms have passed. stop and detaching cancel the ticker, which the loop
 * checks on each pass.
 */
package com.torreza.torchlight.sarah.custom;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.torreza.core.BackgroundExecutor;
import com.torreza.core.ParticleView;
import com.torreza.core.ScheduledTask;

import java.util.Random;

public class ParticlesView extends ParticleView implements Runnable {
    private ScheduledTask ticker;
    private RectF bounds = new RectF();
    private PointF target = new PointF();
    private long lastSpawnTime = 0;
    private Random random = new Random();

    public ParticlesView(Context context) {
        this(context, null);
    }

    public ParticlesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the caller's objects themselves, so later changes to them move the spawn area and the
     * target while the loop runs.
     */
    public void setBoundsAndTarget(RectF bounds, PointF target) {
        this.bounds = bounds;
        this.target = target;
    }

    public void start() {
        particles.clear();
        if (ticker != null) {
            ticker.cancel();
        }

        // Held before it runs, so the new loop finds its own ticker.
        ticker = BackgroundExecutor.fromRunnable(this);
        ticker.schedule();
    }

    public void stop() {
        if (ticker != null) {
            ticker.cancel();
        }
        particles.clear();
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ticker != null) {
            ticker.cancel();
        }
    }

    public void run() {
        // A loop stops on its own ticker's cancel, not on that of a loop started after it.
        ScheduledTask own = this.ticker;
        while (true) {
            boolean allDone = true;

            for (Particle particle : particles) {
                // A particle within 10 px of the target on both axes counts as arrived and is no
                // longer moved.
                if (Math.abs(this.target.x - particle.x) > 10 || Math.abs(this.target.y - particle.y) > 10) {
                    allDone = false;
                    // Each pass closes 16/250 = 6.4% of the remaining gap. For example, a particle
                    // 100 px away moves 6.4 px, so motion slows near the target.
                    particle.x += 16.0f * (this.target.x - particle.x) / 250f;
                    particle.y += 16.0f * (this.target.y - particle.y) / 250f;
                }
            }

            if (allDone) {
                // This branch also runs when the list is empty. The loop then pauses 50 ms before
                // it tries to spawn.
                particles.clear();
                SystemClock.sleep(50);
            }

            if (particles.size() <= 10 && System.currentTimeMillis() - lastSpawnTime >= 32) {
                // Spread is one tenth of the width, and the radius is between 1 and spread. For
                // example, a width of 200 gives a radius of 1–20. The x and y offsets keep the
                // whole circle inside the bounds.
                int spread = (int) ((bounds.right - bounds.left) / 10f);
                if (spread > 0) {
                    float radius = random.nextInt(spread) + 1;
                    float x = bounds.left + random.nextInt((int) (bounds.right - bounds.left - 2 * radius)) + radius;
                    float y = bounds.top + random.nextInt((int) (bounds.bottom - bounds.top - 2 * radius)) + radius;
                    Particle particle = new Particle(radius, x, y);
                    particles.add(particle);
                    lastSpawnTime = System.currentTimeMillis();
                }
            }

            // The cancel check comes after the update and before the redraw, so a cancelled loop
            // posts no further frame.
            if (own.isCancelled()) {
                return;
            }
            postInvalidate();
            SystemClock.sleep(16);
        }
    }
}

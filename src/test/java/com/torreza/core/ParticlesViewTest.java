/*
 * Tests the movement step and the thread handling of ParticlesView. The first test adds one
 * particle, swaps the ticker for a cancelled ScheduledTask by reflection and calls run directly to
 * check a single pass. The second overrides run and postInvalidate to count loops and to hold the
 * first loop inside postInvalidate while start is called again. It then checks that one loop
 * remains and that stop ends it.
 */
package com.torreza.core;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.RectF;

import com.torreza.torchlight.sarah.custom.ParticlesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ParticlesViewTest {

    @Test
    public void aPassPullsTheDotTowardTheTargetKeepingItsSize() {
        ParticlesView view = new ParticlesView(RuntimeEnvironment.getApplication());
        view.setBoundsAndTarget(new RectF(0, 0, 300, 300), new PointF(150, 150));
        // Radius 10 at x 0, y 300: the gap to the target is 150 on each axis, and one pass of
        // 16/250 moves the dot 9.6 on each axis, giving 9.6 and 290.4.
        ParticleView.Particle dot = new ParticleView.Particle(10, 0, 300);
        view.particles.add(dot);
        // An already cancelled ticker lets the loop run exactly one pass here.
        ScheduledTask stopped = new ScheduledTask(view);
        stopped.cancel();
        // ticker is set by reflection so run reads this cancelled task.
        ReflectionHelpers.setField(view, "ticker", stopped);

        view.run();

        // each pass closes 16/250 of the gap
        assertEquals(9.6f, dot.x, 0.001f);
        assertEquals(290.4f, dot.y, 0.001f);
        assertEquals(10f, dot.radius, 0f);
    }

    @Test
    public void aRestartLeavesOneLoop() throws InterruptedException {
        final AtomicInteger runs = new AtomicInteger();
        final AtomicInteger loops = new AtomicInteger();
        final CountDownLatch drawn = new CountDownLatch(1);
        final CountDownLatch restarted = new CountDownLatch(1);
        ParticlesView view = new ParticlesView(RuntimeEnvironment.getApplication()) {
            @Override
            public void run() {
                // runs counts every entry into run; loops counts those still inside it.
                runs.incrementAndGet();
                loops.incrementAndGet();
                super.run();
                loops.decrementAndGet();
            }

            // the first loop waits here, past its cancel check, until the restart is done
            @Override
            public void postInvalidate() {
                drawn.countDown();
                try {
                    restarted.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        view.setBoundsAndTarget(new RectF(0, 0, 300, 300), new PointF(150, 150));
        view.start();
        // Blocks until the first loop is held inside postInvalidate.
        drawn.await();
        // The second start happens while the first loop is still running, past its cancel check.
        view.start();
        restarted.countDown();
        // run was entered once per start, and only one loop is still running once the first has
        // been released.
        waitFor(runs, 2);
        waitFor(loops, 1);
        // stop ends the remaining loop, so the count falls to zero.
        view.stop();
        waitFor(loops, 0);
    }

    private static void waitFor(AtomicInteger loops, int count) throws InterruptedException {
        // Polls every 5 ms for up to five seconds, then asserts, so a timeout fails with the count
        // that was reached.
        for (long end = System.currentTimeMillis() + 5000; loops.get() != count && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        assertEquals(count, loops.get());
    }
}

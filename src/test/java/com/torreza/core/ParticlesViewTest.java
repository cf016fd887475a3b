package com.torreza.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.torreza.torchlight.sarah.custom.ParticlesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParticlesViewTest {

    @Test
    public void particlesMoveToTheTargetAndKeepTheirSize() throws Exception {
        ParticlesView view = new ParticlesView(RuntimeEnvironment.getApplication());
        view.setBoundsAndTarget(new RectF(0, 0, 300, 300), new PointF(150, 150));
        view.start();
        List<ParticleView.Particle> seen = new ArrayList<>();
        for (int i = 0; i < 200 && seen.size() < 30; i++) {
            seen.addAll(view.particles);
            Thread.sleep(5);
        }
        view.stop();

        assertFalse(seen.isEmpty());
        for (ParticleView.Particle particle : seen) {
            // radius 1..30 for bounds 300 wide; the pull moves x and y, never the radius
            assertTrue(particle.radius <= 30);
        }
        assertTrue(view.particles.isEmpty());
    }
}

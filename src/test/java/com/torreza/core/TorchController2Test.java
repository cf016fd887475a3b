/*
 * Checks that choosing a blink level stops the timer blink: torch switches are counted through a
 * callback wrapped around the engine, first while the timer blink runs off the main looper, then
 * while only the main looper is advanced.
 */
package com.torreza.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TorchController2Test {

    @After
    public void tearDown() {
        TestTorch.reset();
    }

    @Test
    public void aBlinkLevelEndsTheTimerBlink() throws InterruptedException {
        final AtomicInteger switches = new AtomicInteger();
        final TorchCallback engine = (TorchCallback) TorchController2.getInstance();
        // The wrapper counts each switch and forwards it, so the engine still learns the torch
        // state.
        TestTorch.backCamera(new TorchCallback() {
            @Override
            public void onTorchChanged(boolean on) {
                switches.incrementAndGet();
                engine.onTorchChanged(on);
            }

            @Override
            public void onError(String error) {
            }
        });
        FlashController torch = TorchController2.getInstance();
        torch.toggleBlink(300);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 s of real time, never idling the main looper, for three switches from
        // toggleBlink.
        while (switches.get() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(switches.get() >= 3);

        torch.setLevel(2);
        // The pause lets a switch already under way land before the count is taken.
        Thread.sleep(50);
        int atLevel = switches.get();
        Thread.sleep(700);
        // the level blinks on the main looper only: nothing else switches the torch
        assertEquals(atLevel, switches.get());
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(atLevel + 2, switches.get());
    }
}

/*
 * Robolectric tests check ScreenLActivity's guide and its brightness control: an upward swipe on
 * mScreenView raises the window's screenBrightness, the next launch restores that level, and the
 * guide is gone on that second launch. Both tests compare the window attribute before and after
 * synthetic touch sequences.
 */
package com.torreza.torchlight.sarah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenLActivityTest {

    @Test
    public void theGuideShowsOnceAndTheSwipedBrightnessComesBack() {
        ActivityController<ScreenLActivity> first = Robolectric.buildActivity(ScreenLActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ScreenLActivity activity = first.get();
        assertEquals(View.VISIBLE, activity.mIvGuideScreen.getVisibility());
        float before = activity.getWindow().getAttributes().screenBrightness;

        View light = activity.mScreenView;
        int x = light.getWidth() / 2;
        // The y values go from 80% to 60% of the view height; smaller y is higher on screen, so
        // this is an upward swipe of a fifth of the height.
        light.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, light.getHeight() * 0.8f, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, light.getHeight() * 0.7f, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, light.getHeight() * 0.6f, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, light.getHeight() * 0.6f, 0));
        float swiped = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(before + " -> " + swiped, swiped > before);

        first.pause().stop().destroy();
        // The second launch shares the app's stored state, so it sees both the guide having been
        // shown and the swiped brightness.
        ScreenLActivity again = Robolectric.buildActivity(ScreenLActivity.class).setup().get();
        assertEquals(View.GONE, again.mIvGuideScreen.getVisibility());
        // A tolerance of 0.0001 allows for small rounding in the stored brightness.
        assertEquals(swiped, again.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void aSlowSwipeAddsUp() {
        ScreenLActivity activity = Robolectric.buildActivity(ScreenLActivity.class).setup().get();
        View light = activity.mScreenView;
        float x = light.getWidth() / 2f;
        float y = light.getHeight() * 0.7f;
        // The first move, a tenth of the height, starts the swipe; the baseline is read only after
        // it.
        light.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, light.getHeight() * 0.8f, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        float before = activity.getWindow().getAttributes().screenBrightness;
        // a quarter pixel up per move
        for (int i = 1; i <= 40; i++) {
            // Forty moves of 0.25 px add up to 10 px, so the brightness must rise even though each
            // single move is under a pixel.
            light.dispatchTouchEvent(MotionEvent.obtain(0, 10 + i, MotionEvent.ACTION_MOVE, x, y - i / 4f, 0));
        }
        assertTrue(activity.getWindow().getAttributes().screenBrightness > before);
    }
}

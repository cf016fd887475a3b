/*
 * Robolectric tests drive MainActivity's torch controls against a shadowed back camera, whose
 * camera "1" torch mode is the observable output. setUp installs that camera through TestTorch
 * before each test, launch optionally grants CAMERA and builds the activity, and tearDown resets
 * TestTorch and destroys the controller, so every test must call launch. The helpers reproduce the
 * two input paths, stopping the mark strip at a level and dragging the knob along its track, and
 * msUntilTorch measures looper time until the torch reaches a state.
 */
package com.torreza.torchlight.sarah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torreza.core.ServerConfig;
import com.torreza.core.TestTorch;
import com.torreza.core.TorchController2;
import com.torreza.core.TorchListener;
import com.torreza.torchlight.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shadow camera service from TestTorch.backCamera(); getTorchMode("1") tells whether the light
     * is on.
     */
    private ShadowCameraManager camera;
    /**
     * Kept so tearDown, and the relaunch in the blink test, can destroy the current activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        camera = TestTorch.backCamera();
    }

    @After
    public void tearDown() {
        TestTorch.reset();
        controller.pause().stop().destroy();
    }

    /**
     * The grant has to come before the build so the activity sees CAMERA from its first check;
     * with false, a turn-on asks for the permission instead.
     */
    private void launch(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the strip stop with the given mark under the pointer h9. */
    private void stopStripAt(int mark) {
        // Each level is one mark wide, so level 3 sits at scrollX 3 * torch_mark_width.
        int markWidth = activity.getResources().getDimensionPixelSize(R.dimen.torch_mark_width);
        activity.mObsScrollview.scrollTo(mark * markWidth, 0);
        // Releasing the finger ends the gesture so the strip can settle on a level; the one-second
        // idle runs the settling it posts.
        activity.mObsScrollview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Drags the knob h4 along its track as a finger does, past the touch slop first. */
    private void dragKnob(int fromY, int toY) {
        int x = activity.mIvButton.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        // The four points are the start, 20 px toward the target to pass the touch slop, the
        // target, and the release at the target; fromY 400 and toY 0 give 400, 380, 0, 0.
        int[] ys = {fromY, fromY + Integer.signum(toY - fromY) * 20, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // One down time with event times 10 ms apart makes the four events a single gesture,
            // sent to the track rather than to the knob.
            activity.mCustomRlFlashlight.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Steps the looper 10 ms at a time until camera 1's torch equals lit and returns the looper
     * time spent, a multiple of 10. It returns 0 if the torch is already there and stops at 5000
     * if it never gets there.
     */
    private int msUntilTorch(boolean lit) {
        int ms = 0;
        while (camera.getTorchMode("1") != lit && ms < 5000) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            ms += 10;
        }
        return ms;
    }

    @Test
    public void bindsTheScreenAndTheSliderSwitchesTheTorch() {
        launch(true);
        // Every field the activity binds must be non-null after setup.
        for (View view : new View[]{activity.mIvSlide, activity.mObsScrollview, activity.mTvFrequencyNumber,
                activity.mIvFrequencyLight, activity.mIvButton, activity.mCustomRlFlashlight, activity.mIvScreen,
                activity.mIvClean, activity.mIvSkin, activity.mIvGuideHome, activity.mIvGold,
                activity.mIvFlashlightButton, activity.mIdContainer, activity.mRlBackground}) {
            assertNotNull(view);
        }

        // A click on the knob turns the torch on, selects mIvFlashlightButton and leaves the knob
        // at the top of its track, getTop 0; the second click reverses both.
        activity.mIvButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(camera.getTorchMode("1"));
        assertTrue(activity.mIvFlashlightButton.isSelected());
        assertEquals(0, activity.mIvButton.getTop());

        activity.mIvButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(camera.getTorchMode("1"));
        assertFalse(activity.mIvFlashlightButton.isSelected());

        activity.mIvFlashlightButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(camera.getTorchMode("1"));
        activity.mIvFlashlightButton.performClick();
        ShadowLooper.idleMainLooper();

        int track = activity.mCustomRlFlashlight.getHeight();
        int knob = activity.mIvButton.getHeight();
        // Dragging from the knob's centre at the bottom (track minus half a knob) up to 0 turns
        // the torch on, and dragging from the top centre down to the track height turns it off.
        dragKnob(track - knob / 2, 0);
        assertTrue(camera.getTorchMode("1"));
        assertTrue(activity.mIvFlashlightButton.isSelected());
        dragKnob(knob / 2, track);
        assertFalse(camera.getTorchMode("1"));
        assertFalse(activity.mIvFlashlightButton.isSelected());
    }

    @Test
    public void aLevelOfTheStripBlinksAtItsInterval() {
        launch(true);
        // The torch is lit before the strip moves, so the blink starts from a lit torch.
        activity.mIvFlashlightButton.performClick();
        stopStripAt(3);
        assertEquals("Blink 3", activity.mTvFrequencyNumber.getText().toString());

        // level 3 switches every 700 ms
        msUntilTorch(true);
        msUntilTorch(false);
        assertEquals(700, msUntilTorch(true));
        assertEquals(700, msUntilTorch(false));
        assertTrue(activity.mIvFlashlightButton.isSelected());

        // a screen opened during the blink shows it, and an off and on keeps it
        controller.pause().stop().destroy();
        launch(true);
        assertEquals("Blink 3", activity.mTvFrequencyNumber.getText().toString());
        assertEquals(3 * activity.getResources().getDimensionPixelSize(R.dimen.torch_mark_width),
                activity.mObsScrollview.getScrollX());
        // Off and then on again; the second click is followed by no idle until the waits, and the
        // blink must still resume at 700 ms.
        activity.mIvFlashlightButton.performClick();
        ShadowLooper.idleMainLooper();
        activity.mIvFlashlightButton.performClick();
        msUntilTorch(true);
        msUntilTorch(false);
        assertEquals(700, msUntilTorch(true));
    }

    @Test
    public void sosBlinksInItsPattern() throws InterruptedException {
        launch(true);
        final AtomicInteger changes = new AtomicInteger();
        // Counts every torch state change TorchController2 reports; it is set back to 0 after the
        // first click so that click's change is not counted.
        TorchListener listener = new TorchListener() {
            @Override
            public void onStateChanged(boolean state) {
                changes.incrementAndGet();
            }

            @Override
            public void onIntensityChanged(int intensity) {
            }
        };
        TorchController2.getInstance().addListener(listener);
        activity.mIvFlashlightButton.performClick();
        ShadowLooper.idleMainLooper();
        changes.set(0);
        stopStripAt(7);
        assertEquals("SOS", activity.mTvFrequencyNumber.getText().toString());

        // from a lit torch: 200 ms steps up to the eighth switch (1400 ms), the next one 1200 ms later
        long deadline = System.currentTimeMillis() + 10000;
        while (changes.get() < 8 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // 600 ms is shorter than the 1200 ms gap after the eighth switch, so the count must still
        // be exactly 8 here.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        // The listener is removed before asserting so the TorchController2 singleton does not keep
        // it after this test.
        TorchController2.getInstance().removeListener(listener);
        assertEquals(8, changes.get());
        // Eight switches from a lit start leave the torch lit, and the button stays selected
        // through the pattern.
        assertTrue(activity.mIvFlashlightButton.isSelected());
    }

    @Test
    public void asksForTheCameraBeforeTheFirstTurnOn() {
        launch(false);
        // Without CAMERA, a knob click requests it and leaves the torch off.
        activity.mIvButton.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(camera.getTorchMode("1"));

        // the dialog's Settings button and its Cancel button both put the knob back
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // The first round put the knob back, so the second round clicks it again before the
            // denial.
            if (button == DialogInterface.BUTTON_NEGATIVE) {
                activity.mIvButton.performClick();
            }
            // Feeds a denial for request code 9110 straight into the activity's callback.
            activity.onRequestPermissionsResult(9110, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_DENIED});
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Camera permission is off. Open the settings to allow it.",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            // Either button leaves ServerConfig.torchOn false and the knob below the top of its
            // track.
            assertFalse(ServerConfig.torchOn);
            assertTrue(activity.mIvButton.getTop() > 0);
        }
        // The Settings round queued the application details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // On the grant, this same click followed by the callback turns the torch on.
        activity.mIvButton.performClick();
        activity.onRequestPermissionsResult(9110, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(camera.getTorchMode("1"));
    }

    @Test
    public void theShortcutsOpenTheirScreens() {
        launch(true);
        // Expected class names, in the same order as the icons below.
        String[] screens = {ScreenLActivity.class.getName(), "com.torreza.torchlight.sarah.activity.CleanActivity",
                "mobi.melvono.g.homepage.GoldMainActivity"};
        View[] icons = {activity.mIvScreen, activity.mIvClean, activity.mIvGold};
        for (int i = 0; i < icons.length; i++) {
            icons[i].performClick();
            // One second of looper time covers any delay before each start, and each
            // getNextStartedActivity takes one intent off the queue so the three checks stay
            // separate.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

/*
 * Checks that calling showWithTimeout on a dialog that is already showing keeps its gift view, its
 * running frame animation and the timeout from the first show.
 */
package com.torreza.core;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WheelGiftDialogTest {

    @Test
    public void aSecondShowKeepsTheRunningGiftAndItsTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelGiftDialog dialog = new WheelGiftDialog(activity, R.style.wheelGiftDialog, "test");
        dialog.showWithTimeout();
        ImageView gift = dialog.findViewById(R.id.wheel_view_gift_dialog_iv);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        // Six seconds into the first show, a second show must not rebuild the view or restart the
        // timer.
        dialog.showWithTimeout();
        assertSame(gift, dialog.findViewById(R.id.wheel_view_gift_dialog_iv));
        assertTrue(((AnimationDrawable) gift.getBackground()).isRunning());

        // Eleven seconds after the first show but only five after the second, the dialog has
        // closed.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }
}

/*
 * Runs small UI pieces under Robolectric's main looper: a CountdownTimer is driven by idling the
 * looper for set spans, dialogs and a popup are shown on a built Activity and clicked, and a
 * layout and a toast are checked through their views. Each case builds its own Activity, so none
 * shares views with another.
 */
package com.torreza.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.CustomCircularRing;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimersAndDialogsTest {

    @Test
    public void countdownTicksEachIntervalThenFinishes() {
        final List<Long> events = new ArrayList<>();
        CountdownTimer timer = new CountdownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                events.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                events.add(0L);
            }
        };
        timer.start();
        // start posts the first tick, and a plain idle runs it with the full 3000 ms left.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3000L), events);
        // Advancing 2000 ms runs the ticks due at 1000 and 2000 ms; the next 1000 ms brings the
        // finish, recorded as 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList(3000L, 2000L, 1000L, 0L), events);

        events.clear();
        // The same timer starts again after finishing; cancel after the first tick keeps any later
        // tick and the finish from running, even 5000 ms on.
        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(Arrays.asList(3000L), events);
    }

    @Test
    public void loadingDialogShowsTipsAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogHelper helper = new LoadingDialogHelper(activity, "Loading...");
        helper.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", ((TextView) dialog.findViewById(R.id.ij)).getText().toString());
        CustomCircularRing ring = dialog.findViewById(R.id.in);
        // The ring's spin animator is private, so it is read by reflection to see that it runs
        // only while the dialog shows.
        ValueAnimator spin = ReflectionHelpers.getField(ring, "spinAnimator");
        assertTrue(spin.isRunning());

        helper.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(spin.isRunning());
        // A second dismiss on a closed dialog must return without throwing.
        helper.dismiss();
    }

    @Test
    public void confirmDialogCallsBackOnceForOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] confirmed = new int[1];
        ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.receive_gold_remind_dialog, R.style.DialogTheme, "confirm");
        dialog.setCallback(() -> confirmed[0]++);
        dialog.show();
        // A click on ok_button both closes the dialog and calls the callback once; a later cancel
        // closes it without calling it.
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed[0]);
        dialog.show();
        dialog.cancel();
        assertEquals(1, confirmed[0]);
    }

    /**
     * Counts PopupClosedEvent posts; it is registered with the default EventBus only around one
     * click.
     */
    public static class Closed {
        int count;

        @Subscribe
        public void onClosed(PopupClosedEvent event) {
            count++;
        }
    }

    @Test
    public void closePopupDismissesAndPostsEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Closed closed = new Closed();
        EventBus.getDefault().register(closed);
        ClosePopup popup = new ClosePopup(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popup.getContentView().findViewById(R.id.wb).performClick();
        // The default EventBus delivers to a plain @Subscribe method on the posting thread, so the
        // event has arrived before unregistering, and unregistering keeps this subscriber from
        // hearing later tests.
        EventBus.getDefault().unregister(closed);
        assertFalse(popup.isShowing());
        assertEquals(1, closed.count);
    }

    @Test
    public void foregroundSetAfterLayoutCoversTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForegroundLinearLayout layout = new ForegroundLinearLayout(activity);
        layout.setForeground(new ColorDrawable(Color.RED));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        int width = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY);
        layout.measure(width, height);
        layout.layout(0, 0, 100, 50);
        layout.draw(canvas);

        // The blue foreground arrives after the first layout at the same size; the next layout
        // must still give it bounds covering the full 100 by 50 view.
        ColorDrawable blue = new ColorDrawable(Color.BLUE);
        layout.setForeground(blue);
        layout.measure(width, height);
        layout.layout(0, 0, 100, 50);
        layout.draw(canvas);
        assertEquals(new Rect(0, 0, 100, 50), blue.getBounds());
    }

    @Test
    public void toastShowsMessageOnItsBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.showToast(activity, "Saved");
        TextView view = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Saved", view.getText().toString());
        // The toast's view is itself the TextView holding the message, with a background set on
        // it.
        assertTrue(view.getBackground() != null);
    }
}

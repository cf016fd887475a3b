/*
 * Plays scratch cards and checks that each fully rubbed card takes one from the day's count under
 * key 10006. Each card must either pay its coin prize once or open a gift dialog, and with no
 * cards left, rubbing does nothing. open seeds the count before the screen is built. scratchAll
 * sends eight horizontal drags across the cover and then runs the looper, so the reveal and dialog
 * work finish before the test reads them. The exit test checks that the button leads back to the
 * gold home and closes the screen.
 */
package mobi.melvono.g.scratch;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torreza.core.GoldPrefs;
import com.torreza.core.TestAdConfig;
import com.torreza.core.TigerResultDialog;
import com.torreza.core.WheelGiftDialog;
import com.torreza.torchlight.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import mobi.melvono.g.homepage.GoldMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ScratchActivity activity;

    @Before
    public void setUp() throws Exception {
        TestAdConfig.install();
    }

    private void open(int cardsLeft) {
        GoldPrefs.setTimesLeft(app, 10006, cardsLeft);
        activity = Robolectric.buildActivity(ScratchActivity.class).setup().get();
    }

    /** Rubs the whole cover, row by row. */
    private void scratchAll() {
        View cover = activity.findViewById(R.id.scratch_cover);
        long t = SystemClock.uptimeMillis();
        // Eight strokes run at heights of 1/16, 3/16 and so on up to 15/16 of the cover; for a
        // height of 800, row 0 is at y = 50.
        for (int row = 0; row < 8; row++) {
            float y = cover.getHeight() * (row + 0.5f) / 8;
            // Each stroke is a down at the left edge, one move to the right edge and an up, all
            // stamped with the same time t.
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cover.getWidth(), y, 0));
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cover.getWidth(), y, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aScratchedCardUsesOneCardAndPaysItsPrizeOnce() {
        open(5);
        assertEquals("Cards left today: 5", text(R.id.scratch_times_left));
        // open(5) gives five cards, so after card i the stored count is 4 - i.
        for (int i = 0; i < 5; i++) {
            ShadowDialog.reset();
            // The prize text is read before scratching; it is either Gift or a number with commas.
            String prize = text(R.id.scratch_prize);
            int before = GoldPrefs.getTotalGold(app);
            scratchAll();
            assertEquals(4 - i, GoldPrefs.getTimesLeft(app, 10006, 5));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (prize.equals("Gift")) {
                assertEquals(before, GoldPrefs.getTotalGold(app));
                assertTrue(dialog instanceof WheelGiftDialog);
                // Eleven seconds of looper time must close the gift dialog on its own, as the
                // isShowing check below expects.
                ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            } else {
                scratchAll(); // rubbing the revealed card again pays nothing more
                // For example, 1,000 parses as 1000 and must be added exactly once despite the
                // second scratchAll.
                int amount = Integer.parseInt(prize.replace(",", ""));
                assertEquals(before + amount, GoldPrefs.getTotalGold(app));
                assertTrue(dialog instanceof TigerResultDialog);
                assertEquals(prize, ((TextView) dialog.findViewById(R.id.tiger_result_dialog_above_tv)).getText().toString());
                dialog.findViewById(R.id.tiger_result_dialog_no_thanks).performClick();
                ShadowLooper.idleMainLooper();
            }
            assertFalse(dialog.isShowing());
            assertEquals("Cards left today: " + (4 - i), text(R.id.scratch_times_left));
        }

        // no cards left: the cover does not come off
        ShadowDialog.reset();
        int gold = GoldPrefs.getTotalGold(app);
        // With the count at zero, this rub must open no dialog and leave both the gold and the
        // count unchanged.
        scratchAll();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(gold, GoldPrefs.getTotalGold(app));
        assertEquals(0, GoldPrefs.getTimesLeft(app, 10006, 5));
    }

    @Test
    public void exitGoesHome() {
        open(5);
        activity.findViewById(R.id.scratch_exit_game).performClick();
        assertEquals(GoldMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

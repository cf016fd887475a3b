/*
 * Exercises the slot machine activity under Robolectric. Each test stores a spin count in
 * GoldPrefs under key 10005, builds the activity, taps the start button and advances the main
 * looper until the reels stop. checkOutcome then reads the three WheelView positions to decide
 * what should have happened: gold rises by the PAY amount with a TigerResultDialog shown, or gold
 * is unchanged with a WheelGiftDialog. Tests reset ShadowDialog before a later spin so the latest
 * dialog belongs to that spin.
 */
package mobi.melvono.g.slotomania;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import internal.gold.slotomania.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TigerManchineActivityTest {
    /**
     * Pay of a winning triple, indexed by its symbol: three 0s pay 500, three 1s pay 1000, three
     * 2s pay 2000.
     */
    private static final int[] PAY = {500, 1000, 2000};
    private final Application app = RuntimeEnvironment.getApplication();
    private TigerManchineActivity activity;

    @Before
    public void setUp() throws Exception {
        TestAdConfig.install();
    }

    private void open(int spinsLeft) {
        // The count is stored before the activity is built, so it is already in place when setup()
        // runs the lifecycle.
        GoldPrefs.setTimesLeft(app, 10005, spinsLeft);
        activity = Robolectric.buildActivity(TigerManchineActivity.class).setup().get();
        // One second of looper time lets work posted during startup run before the test taps
        // anything.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private int reel(int id) {
        return ((WheelView) activity.findViewById(id)).getCurrentItem();
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The reels' symbols decide the pay: a triple of 0, 1 or 2 pays once, anything else a gift. */
    private void checkOutcome(int goldBefore) {
        int a = reel(R.id.dialog_slot_1);
        // Only a triple of a symbol below 3 pays, which also keeps PAY[a] in range: reels 1,1,1
        // pay 1000, while 4,4,4 or 1,1,2 pay nothing.
        boolean paying = a < 3 && a == reel(R.id.dialog_slot_2) && a == reel(R.id.dialog_slot_3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (paying) {
            assertEquals(goldBefore + PAY[a], GoldPrefs.getTotalGold(app));
            assertTrue(dialog instanceof TigerResultDialog);
            // The expected text is built with the dialog's own formatter, so this checks the
            // amount shown, not its formatting.
            assertEquals(TigerResultDialog.formatAmount(String.valueOf(PAY[a])),
                    ((TextView) dialog.findViewById(R.id.tiger_result_dialog_above_tv)).getText().toString());
            // The total label must show the new sum: with 500 before and three 2s,
            // formatCoins("2500").
            assertEquals(TigerManchineActivity.formatCoins(String.valueOf(goldBefore + PAY[a])),
                    label(R.id.tiger_total_coin_text));
        } else {
            assertEquals(goldBefore, GoldPrefs.getTotalGold(app));
            assertTrue(dialog instanceof WheelGiftDialog);
        }
    }

    /** Runs the looper in short steps: with the choreographer paused, reels move at each step. */
    private static void idleInSteps(int seconds) {
        // Seven seconds give 140 steps of 50 ms, each letting the paused choreographer's reels
        // advance a little.
        for (int ms = 0; ms < seconds * 1000; ms += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void twoSpinsEachUseOneSpinOnceAndPayWhatTheReelsShow() {
        // Without this the reel animation could run to its end in one idle, and the taps below
        // would never land mid-spin.
        ShadowChoreographer.setPaused(true); // the reels turn in the looper's time, not at once
        open(3);
        // a second tap before the spin has started costs nothing
        activity.findViewById(R.id.tiger_start_game_button).performClick();
        // No looper time has passed since the first tap, so this tap must not be charged: 3
        // becomes 2, not 1.
        activity.findViewById(R.id.tiger_start_game_button).performClick();
        assertEquals(2, GoldPrefs.getTimesLeft(app, 10005, 1));
        assertEquals("2", label(R.id.tiger_display_times_left));

        // Seven seconds are enough here for the reels to stop and the result dialog to appear.
        idleInSteps(7);
        checkOutcome(0);

        // the next spin: a tap while the reels turn costs nothing, and only its own result pays
        ShadowDialog.reset();
        int before = GoldPrefs.getTotalGold(app);
        activity.findViewById(R.id.tiger_start_game_button).performClick();
        // After one second the reels are still turning, so the tap that follows must neither cost
        // a spin nor start a second result.
        idleInSteps(1);
        activity.findViewById(R.id.tiger_start_game_button).performClick();
        assertEquals(1, GoldPrefs.getTimesLeft(app, 10005, 1));
        idleInSteps(7);
        // Comparing against the gold from before this spin makes sure the first spin's win is not
        // paid again.
        checkOutcome(before);
    }

    @Test
    public void aWinIsPaidOnceAndContinueBuysASpin() {
        // Sixty spins are stored so the loop never runs out of spins before a win.
        open(60);
        for (int i = 0; i < 60; i++) {
            ShadowDialog.reset();
            int before = GoldPrefs.getTotalGold(app);
            activity.findViewById(R.id.tiger_start_game_button).performClick();
            // The choreographer is not paused in this test, so a single eight-second idle lets the
            // spin finish.
            ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
            checkOutcome(before);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof TigerResultDialog) {
                int spins = GoldPrefs.getTimesLeft(app, 10005, 1);
                int gold = GoldPrefs.getTotalGold(app);
                // Continue must close the dialog and add exactly one spin while leaving gold
                // unchanged, so the win already checked is not paid twice.
                dialog.findViewById(R.id.tiger_result_dialog_continue).performClick();
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                assertFalse(dialog.isShowing());
                assertEquals(spins + 1, GoldPrefs.getTimesLeft(app, 10005, 1));
                assertEquals(gold, GoldPrefs.getTotalGold(app));
                return;
            }
        }
        throw new AssertionError("no win in 60 spins");
    }

    @Test
    public void aNoCoinSpinNeverLinesUpTheFirstTwoReels() {
        open(1);
        for (int i = 0; i < 20; i++) {
            // spinToNoCoin is called directly, bypassing the button, 20 times in a row.
            activity.spinToNoCoin();
            ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
            // A no-coin spin must leave the first two reels on different symbols, so no triple can
            // form.
            assertNotEquals(reel(R.id.dialog_slot_1), reel(R.id.dialog_slot_2));
        }
        assertEquals(0, GoldPrefs.getTotalGold(app));
    }

    @Test
    public void withNoSpinsLeftStartGetsOneFromAVideoAndSpinsIt() {
        open(0);
        // With no spins left, the start button shows the get-more background.
        assertEquals(R.drawable.tiger_get_more_button_bg,
                shadowOf(activity.findViewById(R.id.tiger_start_game_button).getBackground()).getCreatedFromResId());
        // The test expects this tap to earn one spin from a video and spend it at once, so the
        // count ends at 0 and a result is checked.
        activity.findViewById(R.id.tiger_start_game_button).performClick();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);

        assertEquals(0, GoldPrefs.getTimesLeft(app, 10005, 1));
        assertEquals("0", label(R.id.tiger_display_times_left));
        checkOutcome(0);
    }
}

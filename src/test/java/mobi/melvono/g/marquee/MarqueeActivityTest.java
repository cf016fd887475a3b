/*
 * Plays the marquee game screen and checks the day's play count, the go button's switch to its
 * get-more background when plays run out, and how coin prizes are paid after No thanks, after
 * Triple and Continue, and after Back. open seeds the plays left under key 10007 before the screen
 * is built, then gives the looper one second. go reaches into the panel's children for the button.
 * playUntilPrize clicks and waits 15 s of looper time per play until a coin result dialog is
 * showing.
 */
package mobi.melvono.g.marquee;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreza.core.GoldPrefs;
import com.torreza.core.TestAdConfig;
import com.torreza.core.TigerResultDialog;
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

import internal.gold.marquee.MarqueeView;
import mobi.melvono.g.homepage.GoldMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarqueeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MarqueeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestAdConfig.install();
    }

    private void open(int playsLeft) {
        GoldPrefs.setTimesLeft(app, 10007, playsLeft);
        activity = Robolectric.buildActivity(MarqueeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View go() {
        MarqueeView panel = activity.findViewById(R.id.lucky_panel);
        // The button is the second child of the panel's second child, so a change to the panel
        // layout breaks every test here.
        return ((ViewGroup) panel.getChildAt(1)).getChildAt(1);
    }

    /** Plays until a coin prize shows; gift dialogs are closed by their interstitial. */
    private TigerResultDialog playUntilPrize() {
        // Twenty-five tries bound the loop, so a long run of gifts fails the test instead of
        // hanging it.
        for (int i = 0; i < 25; i++) {
            go().performClick();
            // Fifteen seconds of looper time cover a full spin and the dialog that follows.
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // isShowing rules out an earlier result dialog that was already closed.
            if (dialog instanceof TigerResultDialog && dialog.isShowing()) {
                return (TigerResultDialog) dialog;
            }
        }
        throw new AssertionError("no coin prize in 25 plays");
    }

    private static int amount(Dialog dialog) {
        String text = ((TextView) dialog.findViewById(R.id.tiger_result_dialog_above_tv)).getText().toString();
        // Commas are stripped, so 1,200 parses as 1200.
        return Integer.parseInt(text.replace(",", ""));
    }

    @Test
    public void aPlaySpendsOneOfTheDayAndTheLastTurnsGoIntoGetMore() {
        // With one play left, a single play takes the count to zero.
        open(1);
        go().performClick();
        // This is checked right after the click, before the looper runs, to see that the spin has
        // started.
        assertTrue(((MarqueeView) activity.findViewById(R.id.lucky_panel)).isRunning());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);

        assertEquals(0, GoldPrefs.getTimesLeft(app, 10007, 30));
        assertEquals("Plays left today: 0",
                ((TextView) activity.findViewById(R.id.marquee_times_left)).getText().toString());
        assertEquals(R.drawable.goldsdk_marquee_get_more_btn_bg, shadowOf(go().getBackground()).getCreatedFromResId());

        // get more: the reward video buys a play that does not touch the day's count
        ShadowDialog.reset();
        // The dialog list was just reset, so the dialog asserted below can only come from this
        // get-more play.
        go().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((MarqueeView) activity.findViewById(R.id.lucky_panel)).isRunning());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNotNull(ShadowDialog.getLatestDialog());
        // The count is still 0, because the bought play is not taken from the day's count.
        assertEquals(0, GoldPrefs.getTimesLeft(app, 10007, 30));
    }

    @Test
    public void aCoinPrizeIsPaidOnceAndTripleThenBackStillPays() {
        open(30);
        TigerResultDialog dialog = playUntilPrize();
        int before = GoldPrefs.getTotalGold(app);
        int prize = amount(dialog);
        dialog.findViewById(R.id.tiger_result_dialog_no_thanks).performClick();
        ShadowLooper.idleMainLooper();
        // No thanks pays the shown prize once: before + prize.
        assertEquals(before + prize, GoldPrefs.getTotalGold(app));

        // triple: the prize, then a video and the doubled prize on Continue
        dialog = playUntilPrize();
        before = GoldPrefs.getTotalGold(app);
        prize = amount(dialog);
        dialog.findViewById(R.id.tiger_result_dialog_triple).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog doubled = ShadowDialog.getLatestDialog();
        // The second dialog shows 2 × prize, for example 200 for a prize of 100; with the first
        // payment the total then rises by 300, which is 3 × prize.
        assertEquals(2 * prize, amount(doubled));
        doubled.findViewById(R.id.tiger_result_dialog_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 3 * prize, GoldPrefs.getTotalGold(app));

        // after a triple, a prize closed with Back is paid again
        dialog = playUntilPrize();
        before = GoldPrefs.getTotalGold(app);
        prize = amount(dialog);
        // Back must close the dialog and still pay the prize once.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(before + prize, GoldPrefs.getTotalGold(app));
    }

    @Test
    public void exitGoesHome() {
        open(30);
        activity.findViewById(R.id.marquee_exit_game).performClick();
        assertEquals(GoldMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

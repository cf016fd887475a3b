/*
 * Exercises the wheel game activity and its WheelSurfView under Robolectric. Tests set the daily
 * wheel date and count in GoldPrefs, build the activity, click the wheel's second child to spin
 * and advance the looper until the spin ends. sectorAtTop converts the first child's rotation into
 * the sector 1–6 under the pointer, and the tests match that against the dialog shown: even
 * sectors must give a PlayWheelResultDialog with coins, and odd sectors must not. Other tests
 * drive a standalone WheelSurfView and WheelViewManager directly.
 */
package mobi.melvono.g.wheel;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torreza.core.GoldPrefs;
import com.torreza.core.PlayWheelResultDialog;
import com.torreza.core.R;
import com.torreza.core.TestAdConfig;
import com.torreza.core.TimeUtils;
import com.torreza.core.ViewCallback;
import com.torreza.core.WheelViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import internal.gold.wheel.WheelSurfView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WheelViewGameActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WheelViewGameActivity activity;

    @Before
    public void setUp() throws Exception {
        TestAdConfig.install();
    }

    private WheelSurfView wheel() {
        return activity.findViewById(R.id.act_wheel_view_game_wheelSurfView);
    }

    /** The sector under the pointer: sector k sits at the top after a turn of -(k - 1) * 60. */
    private int sectorAtTop() {
        // Child 0 is the part that turns; the tests click child 1 to start a spin.
        float turn = wheel().getChildAt(0).getRotation();
        // The modulo twice maps any turn to 0–360 before dividing into 60° sectors. A turn of -180
        // gives 180/60 = 3, so sector 4. A turn of 60 gives 300/60 = 5, so sector 6. A turn of
        // -359 rounds to 6, and the %6 folds that back to sector 1.
        return Math.round((((-turn) % 360) + 360) % 360 / 60) % 6 + 1;
    }

    private int spin() {
        ShadowDialog.reset();
        wheel().getChildAt(1).performClick();
        // Eight seconds cover the spin animation and the result dialog that follows it.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        return sectorAtTop();
    }

    @Test
    public void openingSpendsNoSpinAndEachGoSpendsOne() {
        // A past date with 7 left checks that opening the wheel resets the day's count without
        // spending a spin.
        GoldPrefs.setWheelDate(app, "2000年01月01日");
        GoldPrefs.setWheelTimes(app, 7);
        activity = Robolectric.buildActivity(WheelViewGameActivity.class).setup().get();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("Spins left today: 100",
                ((TextView) activity.findViewById(R.id.wheel_count_left)).getText().toString());
        // Only the label shows the reset; the stored count stays 7 until the first spin stores 99
        // and today's date.
        assertEquals(7, GoldPrefs.getWheelTimes(app));
        // Opening must not spin, so no dialog is shown.
        assertEquals(null, ShadowDialog.getLatestDialog());

        spin();
        assertEquals(99, GoldPrefs.getWheelTimes(app));
        assertEquals(TimeUtils.currentDateString(), GoldPrefs.getWheelDate(app));
    }

    @Test
    public void coinSectorsPayTheirAmountOnceOrTwiceWithTheVideo() {
        activity = Robolectric.buildActivity(WheelViewGameActivity.class).setup().get();
        // Pay by sector, index 0 unused: sector 2 pays 1500, sector 4 pays 800, sector 6 pays 500,
        // and odd sectors pay nothing.
        int[] pay = {0, 0, 1500, 0, 800, 0, 500};
        boolean doneChecked = false;
        for (int i = 0; i < 60; i++) {
            int sector = spin();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof PlayWheelResultDialog)) {
                assertEquals(1, sector % 2);
                continue;
            }
            assertEquals(0, sector % 2);
            assertEquals(String.valueOf(pay[sector]),
                    ((TextView) dialog.findViewById(R.id.text_gold)).getText().toString());
            int before = GoldPrefs.getTotalGold(app);
            // The first coin result checks that Done pays once. The next coin result checks the
            // double path, so two coin results are needed.
            if (!doneChecked) {
                dialog.findViewById(R.id.done_button).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(before + pay[sector], GoldPrefs.getTotalGold(app));
                doneChecked = true;
                continue;
            }
            // The double path shows a second dialog such as "800 x2" for sector 4. Its Done button
            // must add 1600 and update the top total.
            dialog.findViewById(R.id.get_twice_layout).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Dialog twice = ShadowDialog.getLatestDialog();
            assertEquals(pay[sector] + " x2",
                    ((TextView) twice.findViewById(R.id.single_reward_dialog_tv_top_coin)).getText().toString());
            twice.findViewById(R.id.single_reward_dialog_done_btn).performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(before + 2 * pay[sector], GoldPrefs.getTotalGold(app));
            assertEquals("Total : " + (before + 2 * pay[sector]),
                    ((TextView) activity.findViewById(R.id.act_wheel_view_game_tv_money_top)).getText().toString());
            return;
        }
        throw new AssertionError("not two coin results in 60 spins");
    }

    @Test
    public void theWheelStopsOnTheSectorItWasSentTo() {
        activity = Robolectric.buildActivity(WheelViewGameActivity.class).setup().get();
        // A standalone view set to six sectors "a" to "f", so each result's text shows which
        // sector it reports.
        WheelSurfView view = new WheelSurfView(activity, null);
        view.setConfig(new WheelSurfView.Builder().setSectorCount(6)
                .setTexts(new String[]{"a", "b", "c", "d", "e", "f"}).build());
        final List<String> results = new ArrayList<>();
        view.setRotateListener(new ViewCallback() {
            @Override
            public void onRotateEnd(int status, String text) {
                // Each result is recorded as status followed by text, for example "4d" for sector
                // 4.
                results.add(status + text);
            }

            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animator) {
            }

            @Override
            public void onGoClicked(android.widget.ImageView imageView) {
                results.add("go");
            }
        });
        // Sector 4 twice checks that a second turn to the same sector still lands on it; sectors 1
        // and 6 are the two ends.
        for (int sector : new int[]{4, 4, 1, 6}) {
            view.rotateToResult(sector);
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            float turn = view.getChildAt(0).getRotation();
            // After a turn to sector k the rotation plus (k - 1) * 60 must be a whole number of
            // turns, normalised to 0–360 and compared within 0.01.
            assertEquals(0, ((turn + (sector - 1) * 60) % 360 + 360) % 360, 0.01);
        }
        // On this view the go button must only report onGoClicked, adding "go" without a spin
        // result.
        view.getChildAt(1).performClick();
        assertEquals("[4d, 4d, 1a, 6f, go]", results.toString());
    }

    @Test
    public void initAfterAReleaseHandsBackTheManagerItSetUp() {
        activity = Robolectric.buildActivity(WheelViewGameActivity.class).setup().get();
        WheelViewManager manager = WheelViewManager.create();
        manager.release();
        WheelViewManager inited = manager.init(activity, R.id.act_wheel_view_game_wheelSurfView,
                R.id.out_wheel_circle, null);
        // init after release must hand back the same instance, which can then play and reports
        // itself running.
        assertSame(manager, inited);
        inited.play();
        assertTrue(inited.isWheelRunning());
    }

    @Test
    public void withNoSpinsLeftGoOnlySaysSo() {
        // Today's date keeps the daily reset from refilling the count of 0.
        GoldPrefs.setWheelDate(app, TimeUtils.currentDateString());
        GoldPrefs.setWheelTimes(app, 0);
        activity = Robolectric.buildActivity(WheelViewGameActivity.class).setup().get();
        float turn = wheel().getChildAt(0).getRotation();
        wheel().getChildAt(1).performClick();
        assertEquals("Not enough times", ShadowToast.getTextOfLatestToast());
        // The wheel must not turn, and the stored count stays 0.
        assertEquals(turn, wheel().getChildAt(0).getRotation(), 0);
        assertEquals(0, GoldPrefs.getWheelTimes(app));
    }
}

/*
 * Checks the gold home screen: it holds one fragment with six rows in a fixed order and a
 * comma-grouped coin total. Each game row opens its screen, the two ad rows credit coins, wheel
 * spins reset on a new day, and the reward dialog leads back home. TestAdConfig.install runs
 * before each test, ahead of any screen being built. Coins and counters are seeded and read back
 * through GoldPrefs, which both the tests and the screens use, so each test sets the values it
 * asserts on.
 */
package mobi.melvono.g.homepage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreza.core.GoldFragment;
import com.torreza.core.GoldPrefs;
import com.torreza.core.InterstitialItemView;
import com.torreza.core.MarqueeItem;
import com.torreza.core.ReceiveGoldRemindDialog;
import com.torreza.core.ScratchItem;
import com.torreza.core.SlotomaniaItem;
import com.torreza.core.TestAdConfig;
import com.torreza.core.VideoItemView;
import com.torreza.core.WheelItemView;
import com.torreza.torchlight.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import mobi.melvono.g.marquee.MarqueeActivity;
import mobi.melvono.g.scratch.ScratchActivity;
import mobi.melvono.g.slotomania.TigerManchineActivity;
import mobi.melvono.g.wheel.WheelViewGameActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoldHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestAdConfig.install();
    }

    /**
     * Rows in home order: 0 video, 1 image, 2 wheel, 3 marquee, 4 scratch, 5 slots, as the first
     * test checks.
     */
    private static ViewGroup rows(Activity activity) {
        return activity.findViewById(R.id.gold_items_container);
    }

    private static String total(Activity activity) {
        return ((TextView) activity.findViewById(R.id.gold_total_text)).getText().toString();
    }

    @Test
    public void homeHoldsOneFragmentWithSixRowsAndTheTotal() {
        // 1234567 must be shown with grouping commas as 1,234,567.
        GoldPrefs.setTotalGold(app, 1234567);
        ActivityController<GoldMainActivity> controller = Robolectric.buildActivity(GoldMainActivity.class).setup();
        GoldMainActivity activity = controller.get();

        ViewGroup rows = rows(activity);
        Class<?>[] types = {VideoItemView.class, InterstitialItemView.class, WheelItemView.class,
                MarqueeItem.class, ScratchItem.class, SlotomaniaItem.class};
        assertEquals(types.length, rows.getChildCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], rows.getChildAt(i).getClass());
        }
        assertEquals("1,234,567", total(activity));

        // resumed: the dark theme's Lottie icons run; paused: the plain icons are back
        MarqueeItem marquee = (MarqueeItem) rows.getChildAt(3);
        assertEquals(View.GONE, marquee.getIcon().getVisibility());
        assertEquals(View.VISIBLE, marquee.getLottieView().getVisibility());
        // Pause swaps the plain icon back in; the resume that follows restores the animated one
        // before recreate.
        controller.pause();
        assertEquals(View.VISIBLE, marquee.getIcon().getVisibility());
        assertEquals(View.GONE, marquee.getLottieView().getVisibility());
        controller.resume();

        // After a rebuild from saved state there must still be one fragment and six rows, not a
        // second fragment added on top.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof GoldFragment);
        assertEquals(6, rows(controller.get()).getChildCount());

        controller.get().findViewById(R.id.return_image).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void eachGameRowStartsItsScreen() {
        GoldMainActivity activity = Robolectric.buildActivity(GoldMainActivity.class).setup().get();
        Class<?>[] screens = {WheelViewGameActivity.class, MarqueeActivity.class, ScratchActivity.class,
                TigerManchineActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The games are rows 2 to 5, so index 2 + i pairs each row with screens[i]; each click
            // must start one activity, read off the queue in turn.
            rows(activity).getChildAt(2 + i).findViewById(R.id.gold_sdk_home_item).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // The wheel row's click is expected to record a sign-in status above zero under the key
        // wheel_item.
        assertTrue(GoldPrefs.getContinueSignInStatus(app, "wheel_item") > 0);
    }

    @Test
    public void watchVideoRowCreditsTwoThousandAndSeeImageRowOneThousand() {
        // Starting at 500, the video adds 2000 to make 2500, and the image adds 1000 to make 3500.
        GoldPrefs.setTotalGold(app, 500);
        GoldMainActivity activity = Robolectric.buildActivity(GoldMainActivity.class).setup().get();

        rows(activity).getChildAt(0).findViewById(R.id.gold_sdk_home_item).performClick();
        // Two seconds of looper time let the video finish and the reward dialog open.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(2500, GoldPrefs.getTotalGold(app));
        // The stored total has already changed before Done is tapped; the shown total is checked
        // only after Done and a looper run.
        ShadowDialog.getLatestDialog().findViewById(R.id.single_reward_dialog_done_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2,500", total(activity));

        // the image is shown and closed, then its reward is paid
        rows(activity).getChildAt(1).findViewById(R.id.gold_sdk_home_item).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3500, GoldPrefs.getTotalGold(app));
        ShadowDialog.getLatestDialog().findViewById(R.id.single_reward_dialog_done_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("3,500", total(activity));
    }

    @Test
    public void wheelRowShowsHundredSpinsOnANewDay() {
        // An old date with 3 spins left must be treated as a new day: 100 spins, both on screen
        // and in GoldPrefs.
        GoldPrefs.setWheelDate(app, "2000年01月01日");
        GoldPrefs.setWheelTimes(app, 3);
        GoldMainActivity activity = Robolectric.buildActivity(GoldMainActivity.class).setup().get();

        TextView left = rows(activity).getChildAt(2).findViewById(R.id.wheel_left_times);
        assertEquals("100", left.getText().toString());
        assertEquals(100, GoldPrefs.getWheelTimes(app));
    }

    @Test
    public void receiveGoldRemindDialogShowsCoinsAndOkOpensTheGoldHome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built on a plain Activity, so the dialog is checked apart from the gold home.
        ReceiveGoldRemindDialog dialog = new ReceiveGoldRemindDialog(activity, 1234567, R.style.DialogTheme);
        dialog.show();

        assertEquals("1,234,567", ((TextView) dialog.findViewById(R.id.reward_coin_count)).getText().toString());
        // For the same 1234567 coins, the second field reads 1.23.
        assertEquals("1.23", ((TextView) dialog.findViewById(R.id.reward_us_count)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        // OK starts the gold home from the host activity and must also dismiss the dialog.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoldMainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}

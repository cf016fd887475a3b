/*
 * Drives the power-optimize screen under Robolectric, with a sticky battery broadcast of level 50
 * on a scale of 100 sent in setUp before any activity is built. The tests check the drawable and
 * estimate text shown before the scan, the Arabic units, the grid of running apps with the package
 * the screen stops, and the result page that opens at the end. runToResult polls the shadow
 * activity for its next started intent while advancing the main looper. estimate reads the second
 * child of the estimate container, so the activity must have been created before either helper is
 * called.
 */
package com.torreza.torchlight.sarah.powerOptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreza.torchlight.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerOptimizeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a receiver the screen registers later still gets it; 50 over
        // 100 is the charge level that the expected estimates below are built on.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Delivers the broadcast before any test builds its activity.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void batteryBandAndEstimate() {
        // Before the check runs, which ends cycling the icons.
        PowerOptimizeActivity activity = Robolectric.buildActivity(PowerOptimizeActivity.class)
                .create().start().postCreate(null).get();

        ImageView battery = activity.findViewById(R.id.ho);
        assertEquals(R.drawable.k3, shadowOf(battery.getDrawable()).getCreatedFromResId());
        // 50% of 36 h, low factor 0.2 against high factor 0.6: 216 min more.
        assertEquals(app.getString(R.string.p5, "3H36MIN"), estimate(activity).toString());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicTakesTheArabicUnits() {
        // The controller stops short of resume so the estimate can be read before the scan; resume
        // and visible are called afterwards to let it run to the result page.
        ActivityController<PowerOptimizeActivity> controller = Robolectric.buildActivity(PowerOptimizeActivity.class)
                .create().start().postCreate(null);
        // The expected time is built from the app's own unit strings under the ar qualifier, so
        // the assertion follows whatever those resources hold.
        String time = "3" + app.getString(R.string.b7) + "36" + app.getString(R.string.b8);

        assertEquals(app.getString(R.string.p5, time), estimate(controller.get()).toString());
        controller.resume().visible();
        // The result page must carry the same time string that the scan text was built from.
        assertEquals(time, runToResult(controller.get()).getStringExtra("resultSize"));
    }

    @Test
    public void runningAppsFillTheGridAreStoppedAndTheResultPageOpens() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Each package is installed with its ApplicationInfo so the package manager knows it when
        // the screen looks up the running processes.
        for (String pkg : new String[]{"com.example.game", "com.example.chat"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The chat process has a :push suffix and a null package list, and the app's own process
        // is listed too; the asserts below expect two grid items and chat as the stopped package.
        shadowOf(am).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("com.example.game", 101, new String[]{"com.example.game"}),
                new RunningAppProcessInfo("com.example.chat:push", 102, null),
                new RunningAppProcessInfo(app.getPackageName(), 103, new String[]{app.getPackageName()})));
        PowerOptimizeActivity activity = Robolectric.buildActivity(PowerOptimizeActivity.class).setup().get();

        Intent result = runToResult(activity);

        // There are two items, game and chat; the app's own process is not listed.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.ry)).getAdapter().getItemCount());
        // getBackgroundPackage reports the package from the last killBackgroundProcesses call, so
        // chat, listed second, has to be the last one stopped.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        assertEquals("com.torreza.torchlight.sarah.activity.CleanedResultActivity", result.getComponent().getClassName());
        assertEquals(10, result.getIntExtra("resultType", 0));
        // This is the same 3H36MIN as the scan shows, since setUp's 50% broadcast still holds.
        assertEquals("3H36MIN", result.getStringExtra("resultSize"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShortEstimateIsTheSameOnTheScanAndTheResultPage() {
        // 1%: under 5 minutes, so the estimate is drawn at random from 5 to 9
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 1).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Replaces setUp's 50% sticky intent before the activity reads the battery level.
        ShadowLooper.idleMainLooper();
        PowerOptimizeActivity activity = Robolectric.buildActivity(PowerOptimizeActivity.class).setup().get();
        String scan = estimate(activity).toString();

        String time = runToResult(activity).getStringExtra("resultSize");
        // The draw is random, so only its pattern is checked; what matters is that the scan and
        // the result page agree on that one draw.
        assertTrue(time, time.matches("[5-9]MIN"));
        assertEquals(app.getString(R.string.p5, time), scan);
    }

    private static CharSequence estimate(PowerOptimizeActivity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.hy)).getChildAt(1)).getText();
    }

    private static Intent runToResult(PowerOptimizeActivity activity) {
        // The limit is 20 s of wall-clock time. Each pass advances the main looper's clock by 50
        // ms so delayed work can run, and the 5 ms sleep lets work on other threads move on
        // between passes.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        fail("the result page was not opened");
        // fail always throws, so this return only satisfies the method's return type.
        return null;
    }
}

/*
 * Drives CleanActivity's phone boost from start until it opens the result page, on a fixed device:
 * three installed and running packages, one of them in the "flashlight_white_list" preferences,
 * each measuring 30 MiB of dalvik PSS. ShadowPss records kills and answers memory queries. setUp
 * resets the activity's static scan list, its last boost time and the database singleton. runBoost
 * steps the looper, watches the fragments and waits for the background writes. The tests check
 * kills, stored junk sizes, result extras and when a new scan is made.
 */
package com.torreza.torchlight.sarah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import android.os.Debug;
import android.os.Bundle;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreza.core.BackgroundRunner;
import com.torreza.core.DatabaseManager;
import com.torreza.core.MemoryJunkItem;
import com.torreza.core.ResultFragment;
import com.torreza.core.ScanFragment;
import com.torreza.torchlight.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanActivityTest.ShadowPss.class)
public class CleanActivityTest {

    private static final String GAME = "com.example.game";
    private static final String KEPT = "com.example.kept";
    private static final String SYSTEM = "com.android.settings";
    /**
     * dalvikPss is in KB, so 30 × 1024 KB = 30 MiB, doubled to 60 MiB = 62914560 bytes.
     */
    private static final long GAME_FREED = 60L << 20; // 30 MiB measured, factor 2.0

    /** The framework leaves PSS to the system service; every process here measures 30 MiB. */
    @Implements(ActivityManager.class)
    public static class ShadowPss extends ShadowActivityManager {
        /**
         * The list is static so the tests can read it; setUp clears it because it outlives each
         * test.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            killed.add(pkg);
        }

        /**
         * Answers with one entry however many pids are asked, so each process measures the same.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 30 * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private Application app;
    private ActivityManager am;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Each package gets a PackageInfo and an ApplicationInfo, so the package manager knows it
        // under its own name.
        for (String pkg : new String[]{GAME, KEPT, SYSTEM}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.name = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(am).setProcesses(Arrays.asList(process(GAME, 101), process(KEPT, 102), process(SYSTEM, 103)));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        // KEPT is the only package in the white list set, which keeps it from being listed or
        // killed.
        app.getSharedPreferences("flashlight_white_list", Context.MODE_PRIVATE).edit()
                .putStringSet("flashlight_selected_app_name_set", Collections.singleton(KEPT)).commit();
        // A last boost time of 0 lies far past any rescan interval, so the first boost of each
        // test scans.
        CleanActivity.lastBoostTime = 0;
        ShadowPss.killed.clear();
        CleanActivity.scanResults = new ArrayList<>();
        // The manager keeps one connection for the app's life; each test has a new app.
        ReflectionHelpers.setStaticField(Class.forName("com.torreza.core.DatabaseManager$SingletonHolder"), "instance",
                ReflectionHelpers.callConstructor(DatabaseManager.class));
    }

    @Test
    public void boostListsKillsStoresAndOpensTheResultPage() throws Exception {
        // BOOST tapped before the list starts the boost by itself: one boost all the same
        Analytics.clear();
        // One app is listed, and the BOOST button is tapped in the list step.
        Intent result = runBoost(1, true);
        assertEquals(1, Collections.frequency(Analytics.events(), "Click_PhoneBoost_Scan_ResultA"));

        // Of the three running packages only GAME is killed: KEPT is white-listed, and the
        // settings package is left too.
        assertEquals(Collections.singletonList(GAME), ShadowPss.killed);
        assertEquals(GAME_FREED, DatabaseManager.getInstance().getJunkSizeDao().findByPkgName(GAME).getJunkSize());
        assertEquals("com.torreza.torchlight.sarah.activity.CleanedResultActivity", result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("resultType", 0));
        // The size text follows SizeFormatter: 60 MiB gives 60.0MB.
        assertEquals("60.0MB", result.getStringExtra("resultSize"));

        // Within the rescan interval the next boost reuses the list: no process is asked for.
        shadowOf(am).setProcesses(Collections.<RunningAppProcessInfo>emptyList());
        assertEquals("60.0MB", runBoost(1, false).getStringExtra("resultSize"));
        // Stored junk sizes add up per package: a second boost of GAME gives 2 × 60 MiB.
        assertEquals(2 * GAME_FREED, DatabaseManager.getInstance().getJunkSizeDao().findByPkgName(GAME).getJunkSize());
    }

    @Test
    public void rescansOnceTheIntervalIsOver() throws Exception {
        MemoryJunkItem stale = new MemoryJunkItem(app, "Old", "com.example.old");
        stale.rawSize = 1 << 20;
        CleanActivity.scanResults = new ArrayList<>(Collections.singletonList(stale));
        // Ten minutes since the last boost is past the rescan interval, so the one stale entry
        // must be replaced by a fresh scan.
        CleanActivity.lastBoostTime = System.currentTimeMillis() - 10 * 60 * 1000L;

        runBoost(1, false);

        // The first entry now comes from the fresh scan of running processes.
        assertEquals(GAME, CleanActivity.scanResults.get(0).packageName);
    }

    @Test
    public void nothingToBoostGivesAnEmptySize() throws Exception {
        // Only the white-listed package runs, so the list is empty and the size text is the empty
        // string.
        shadowOf(am).setProcesses(Collections.singletonList(process(KEPT, 102)));

        assertEquals("", runBoost(0, false).getStringExtra("resultSize"));
    }

    /**
     * Runs the steps until the result page is started; the list step must show the listed apps,
     * and the scan its figures on the pulse in another colour.
     */
    private Intent runBoost(int listed, final boolean tapBoost) throws InterruptedException {
        ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class).create();
        final List<String> counts = new ArrayList<>();
        // Registered non-recursively (false), so only fragments of the activity's own manager are
        // seen, not child fragments.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        if (f instanceof ResultFragment) {
                            // Records the list step's count text, once for each ResultFragment
                            // view made, for the check in the loop.
                            counts.add(((TextView) v.findViewById(R.id.rx)).getText().toString());
                            if (tapBoost) {
                                v.findViewById(R.id.b0).performClick();
                            }
                        } else if (f instanceof ScanFragment) {
                            // The pulse colour is the default of the GradientDrawable's colour
                            // list, which must differ from the text colour of qs.
                            int pulse = ((GradientDrawable) ((ImageView) v.findViewById(R.id.s3)).getDrawable())
                                    .getColor().getDefaultColor();
                            assertNotEquals(((TextView) v.findViewById(R.id.qs)).getCurrentTextColor(), pulse);
                        }
                    }
                }, false);
        controller.start().postCreate(null).resume().visible();
        // Runs for up to 20 s of real time; each turn advances the main looper 50 ms and sleeps 2
        // ms, giving the background thread time to run.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null) {
                // The kills and the stored sizes are written on the shared background thread:
                // wait for them, so neither this test nor the next one reads a half-done boost.
                final CountDownLatch written = new CountDownLatch(1);
                BackgroundRunner.runInBackground(written::countDown);
                assertTrue(written.await(20, TimeUnit.SECONDS));
                // Exactly one list step was shown, with the expected count.
                assertEquals(Collections.singletonList(String.valueOf(listed)), counts);
                // CleanActivity finishes itself once the result page is started.
                assertTrue(controller.get().isFinishing());
                return next;
            }
            Thread.sleep(2);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        fail("the result page was not opened");
        // Unreachable after fail; it is needed only because the method returns a value.
        return null;
    }

    /**
     * Builds a process whose name and only package are the package name.
     */
    private static RunningAppProcessInfo process(String pkg, int pid) {
        return new RunningAppProcessInfo(pkg, pid, new String[]{pkg});
    }
}

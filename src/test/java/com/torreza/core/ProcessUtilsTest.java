/*
 * Tests that ProcessUtils.getRunningProcesses leaves out the app's own processes, including one
 * named with a ":remote" suffix, and reports each other process as a PairKey of pid and package
 * name.
 */
package com.torreza.core;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilsTest {

    @Test
    public void skipsOwnProcesses() {
        Context context = RuntimeEnvironment.getApplication();
        String own = context.getPackageName();
        RunningAppProcessInfo self = new RunningAppProcessInfo(own, 10, new String[]{own});
        // A process named with the package name plus a suffix is still skipped as the app's own.
        RunningAppProcessInfo selfService = new RunningAppProcessInfo(own + ":remote", 11, null);
        RunningAppProcessInfo other = new RunningAppProcessInfo("com.example.other:sync", 42, null);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(self, selfService, other));

        List<PairKey> processes = ProcessUtils.getRunningProcesses(context);

        // The other process comes back as pid 42 with the ":sync" suffix cut from its name.
        assertEquals(Arrays.asList(new PairKey(42, "com.example.other")), processes);
    }
}

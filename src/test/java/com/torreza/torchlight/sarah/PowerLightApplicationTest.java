/*
 * Checks that the Application registers itself as the app context and turns a sticky battery
 * broadcast into a level percent.
 */
package com.torreza.torchlight.sarah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerLightApplicationTest {

    @Test
    public void startsAndFollowsTheBattery() {
        assertSame(RuntimeEnvironment.getApplication(), PowerLightApplication.getAppContext());
        // Level 37 on a scale of 50 is 37 / 50 = 74 percent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The battery receiver runs only when the main looper is idled.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(74, PowerLightApplication.getBatteryInfo().getLevelPercent());
    }
}

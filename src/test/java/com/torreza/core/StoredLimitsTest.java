/*
 * Checks two SharedPreferences-backed stores: ListPreferences round-trips a string list under a
 * key, and TrialGuard answers isWithinLimit from two intervals and a daily maximum fed by
 * recordLaunch. The guards use keys s, l and d in one "trial" file, so they keep apart.
 */
package com.torreza.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoredLimitsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listPreferencesSavesAndLoadsAList() {
        ListPreferences prefs = new ListPreferences(context, "lists");
        assertTrue(prefs.loadList("k").isEmpty());
        prefs.saveList("k", Arrays.asList("a", "b"));
        // A fresh instance reads what the first one saved, so the list is stored, not held in
        // memory.
        List<String> loaded = new ListPreferences(context, "lists").loadList("k");
        assertEquals(Arrays.asList("a", "b"), loaded);
    }

    @Test
    public void trialGuardCooldownsAndDailyMaximum() {
        // A 60000 ms first interval makes one passed check block the next; the 0 below does not,
        // and its 3600000 ms second interval blocks only after recordLaunch.
        TrialGuard shortCooldown = new TrialGuard(context, "trial", "s", 60000, 3600000, 3);
        assertTrue(shortCooldown.isWithinLimit());
        assertFalse(shortCooldown.isWithinLimit());

        TrialGuard longCooldown = new TrialGuard(context, "trial", "l", 0, 3600000, 3);
        assertTrue(longCooldown.isWithinLimit());
        assertTrue(longCooldown.isWithinLimit());
        longCooldown.recordLaunch();
        assertFalse(longCooldown.isWithinLimit());

        TrialGuard daily = new TrialGuard(context, "trial", "d", 0, 0, 2);
        assertTrue(daily.isWithinLimit());
        daily.recordLaunch();
        assertTrue(daily.isWithinLimit());
        daily.recordLaunch();
        assertFalse(daily.isWithinLimit());
    }
}

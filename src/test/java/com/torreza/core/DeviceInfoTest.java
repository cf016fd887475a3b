/*
 * Tests that DeviceInfo.getGuid returns a UUID string, gives the same value on a second call and
 * stores it under "guid" in the "device_info" preferences.
 */
package com.torreza.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void guidIsMadeOnceAndKeptInPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        String guid = DeviceInfo.getGuid(context);
        // fromString throws on malformed input, and the round trip must give back the same text,
        // so the guid is in canonical UUID form.
        assertEquals(guid, UUID.fromString(guid).toString());
        assertEquals(guid, DeviceInfo.getGuid(context));
        assertEquals(guid, context.getSharedPreferences("device_info", Context.MODE_PRIVATE)
                .getString("guid", null));
    }
}

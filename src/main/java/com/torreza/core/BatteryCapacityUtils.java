/*
 * Asks the hidden PowerProfile class, by reflection, for the battery capacity, and returns 3000
 * when that fails or gives no positive value.
 */
package com.torreza.core;

import android.content.Context;

/**
 * The battery's design capacity in mAh, from the framework's power profile.
 */
public class BatteryCapacityUtils {
    private static final double DEFAULT_CAPACITY = 3000;

    public static double getDesignCapacity(Context context) {
        try {
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            // The Object from invoke is cast and unboxed, so a null or non-Double result throws
            // and is caught below.
            double capacity = (Double) profile.getClass()
                    .getMethod("getAveragePower", String.class).invoke(profile, "battery.capacity");
            if (capacity > 0) {
                return capacity;
            }
        } catch (Exception e) {
            AppLog.error("power profile: " + e);
        }
        return DEFAULT_CAPACITY;
    }
}

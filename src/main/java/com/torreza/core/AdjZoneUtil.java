package com.torreza.core;

/**
 * Tuning factors of the battery estimate, each in 0..1.
 */
public class AdjZoneUtil {
    private static final double LOW_FACTOR = 0.2;
    private static final double HIGH_FACTOR = 0.6;

    public static double getLowFactor() {
        return LOW_FACTOR;
    }

    public static double getHighFactor() {
        return HIGH_FACTOR;
    }
}

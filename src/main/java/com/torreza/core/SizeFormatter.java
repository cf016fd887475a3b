package com.torreza.core;

import java.util.Locale;

/**
 * Byte counts in 1024 steps: under 1 KB as whole bytes ("512", "B"), larger with one decimal,
 * rounded half up ("12.5", "MB"). The number uses Locale.US so it parses with Double.parseDouble.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Number and unit joined, for example "12.5MB"; 0 gives "0B".
     */
    public static String formatSize(long bytes) {
        String[] parts = splitSize(bytes);
        return parts[0] + parts[1];
    }

    /**
     * {number, unit}; 0 gives {"0", "B"}.
     */
    public static String[] splitSize(long bytes) {
        if (bytes < 1024) {
            return new String[]{String.valueOf(bytes), UNITS[0]};
        }
        double value = bytes;
        int unit = 0;
        // 1023.95 would round up to "1024.0", so it moves on to the next unit as "1.0".
        while (unit < UNITS.length - 1 && value >= 1023.95) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.1f", value), UNITS[unit]};
    }
}

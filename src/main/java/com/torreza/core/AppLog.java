package com.torreza.core;

import android.util.Log;

/**
 * All output depends on BuildFlags.DEBUG_ENABLED, read once when the class loads.
 */
public class AppLog {

    private static String tag = "rosa";
    private static boolean enabled = BuildFlags.DEBUG_ENABLED;

    public static void debug(String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void verbose(String message) {
        if (enabled) Log.v(tag, message);
    }

    public static void error(String message) {
        if (enabled) Log.e(tag, message);
    }
}

/*
 * Static logging front end over android.util.Log. Every method writes under one fixed tag, and
 * each does nothing unless the enabled flag is true. That flag is read once from
 * BuildFlags.DEBUG_ENABLED when the class loads.
 */
package com.torreza.core;

import android.util.Log;

import java.util.Arrays;

public class AppLog {

    private static String tag = "rosa";
    private static boolean enabled = BuildFlags.DEBUG_ENABLED;

    public static void debug(String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void debug(String subTag, String message) {
        if (enabled) Log.d(tag, subTag + ": " + message);
    }

    public static void verbose(String message) {
        if (enabled) Log.v(tag, message);
    }

    /**
     * The message is a String.format pattern when arguments follow it.
     */
    public static void info(String message, Object... args) {
        // With no arguments, String.format is skipped, so a message containing a literal % is
        // logged as written.
        if (enabled) Log.i(tag, args.length == 0 ? message : String.format(message, args));
    }

    public static void warn(String message) {
        if (enabled) Log.w(tag, message);
    }

    public static void error(String message) {
        if (enabled) Log.e(tag, message);
    }

    /**
     * One value goes through String.valueOf, so null logs as "null". Two or more go through
     * Arrays.toString, so log(1, "a") logs "[1, a]", and no values at all logs "[]".
     */
    public static void log(Object... values) {
        if (enabled) Log.d(tag, values.length == 1 ? String.valueOf(values[0]) : Arrays.toString(values));
    }
}

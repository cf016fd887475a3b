package com.torreza.core;

import android.content.Context;

import analytics.Analytics;

/**
 * Analytics facade for plain, valued and timed events.
 */
public class EventTracker {

    public static void trackEvent(String name) {
        Analytics.event(name);
    }

    /**
     * Label and value may be null.
     */
    public static void trackEvent(String name, String label, Long value) {
        Analytics.event(name, label, value);
    }

    public static void track(Context context, String name, String value) {
        Analytics.event(name, value);
    }

    /**
     * Marks the start of a timed event; endTimedEvent with the same name ends it.
     */
    public static void startTimedEvent(String name) {
        Analytics.event(name, "timed_start");
    }

    public static void endTimedEvent(String name) {
        Analytics.event(name, "timed_end");
    }
}

package com.torreza.core;

import android.app.Activity;

import analytics.Analytics;

/**
 * Analytics facade for the phone-boost and result pages.
 */
public class EventLogger {

    public static void logEvent(String name) {
        Analytics.event(name);
    }

    /**
     * The source is the page the user came from, as passed in the launching intent.
     */
    public static void logEventWithSource(String name, String source) {
        Analytics.event(name, source);
    }

    /**
     * The result page's header animation always runs.
     */
    public static boolean shouldSkipResultAnimation() {
        return false;
    }

    public static void onResultPageBack(Activity activity) {
        Analytics.event("result_page_back", activity.getClass().getSimpleName());
    }
}

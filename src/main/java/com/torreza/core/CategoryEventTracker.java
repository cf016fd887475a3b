package com.torreza.core;

import java.util.Map;

import analytics.Analytics;

/**
 * Analytics facade for categorised events (the torch screen's FlashEvents).
 */
public class CategoryEventTracker {

    /**
     * The action is the event name. Label, count, extra and params may be null.
     */
    public static void track(String category, String action, String label, String count,
                             String extra, Map<String, String> params) {
        Analytics.event(action, category, label, count, extra, params);
    }
}

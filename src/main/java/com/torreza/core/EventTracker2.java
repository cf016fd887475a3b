package com.torreza.core;

import android.content.Context;

import analytics.Analytics;

/**
 * Analytics facade for the gold module's coin rewards.
 */
public class EventTracker2 {

    private static final EventTracker2 INSTANCE = new EventTracker2();

    public static EventTracker2 getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * One reward of the given amount of gold, earned on the given page (module id).
     */
    public void record(int page, int amount) {
        Analytics.event("gold_earned", page, amount);
    }
}

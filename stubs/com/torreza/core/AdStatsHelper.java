// Stand-in for the ad stats service's fetch counter: each config fetch is counted and recorded through the analytics stand-in, nothing is sent.
package com.torreza.core;

import analytics.Analytics;

public class AdStatsHelper {
    private static int fetches;

    public static synchronized void recordFetch() {
        fetches++;
        Analytics.event("ad_config_fetch", fetches);
    }
}

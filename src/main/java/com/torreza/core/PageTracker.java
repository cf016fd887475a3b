/*
 * Forwards page starts and ends to Analytics as "page_start" and "page_end" events, each carrying
 * the page name.
 */
package com.torreza.core;

import analytics.Analytics;

/**
 * Analytics facade for page views.
 */
public class PageTracker {

    public static void onPageStart(String pageName) {
        Analytics.event("page_start", pageName);
    }

    public static void onPageEnd(String pageName) {
        Analytics.event("page_end", pageName);
    }
}

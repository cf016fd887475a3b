// Stand-in for the ad stats server: each report is recorded and logged through the analytics stand-in (event "ad_<report>"), nothing is sent.
package com.torreza.core;

import analytics.Analytics;

public class AdStatsReporter {

    private static void record(String report, Object... values) {
        Analytics.event("ad_" + report, values);
    }

    private static Object behavior(AdRequestInfo info) {
        return info == null ? null : info.getBehavior();
    }

    public static void reportSlotEvent(String slotId, String event, String behavior) {
        record("slot_event", slotId, event, behavior);
    }

    public static void reportFlowError(String slotId, String flow, String reason, AdRequestInfo info) {
        record("flow_error", slotId, flow, reason, behavior(info));
    }

    public static void reportFlowFailed(String slotId, String flow, String reason, String adUnitId, AdRequestInfo info) {
        record("flow_failed", slotId, flow, reason, adUnitId, behavior(info));
    }

    public static void reportFlowStart(String slotId, String flow, String dspName, String adUnitId, AdRequestInfo info) {
        record("flow_start", slotId, flow, dspName, adUnitId, behavior(info));
    }

    public static void reportFlowLoaded(String slotId, String flow, String dspName, String adUnitId, AdRequestInfo info) {
        record("flow_loaded", slotId, flow, dspName, adUnitId, behavior(info));
    }

    public static void reportFlowClicked(String slotId, String flow, String dspName, String adUnitId, AdRequestInfo info) {
        record("flow_clicked", slotId, flow, dspName, adUnitId, behavior(info));
    }

    public static void reportLoadFailed(String slotId, String flow, String message, String dspName, String adUnitId, AdRequestInfo info) {
        record("load_failed", slotId, flow, message, dspName, adUnitId, behavior(info));
    }

    public static void reportNormalCacheHit(String slotId, String platform, String adUnitId, AdRequestInfo info) {
        record("cache_hit", slotId, platform, adUnitId, behavior(info));
    }

    public static void reportCacheBehaviorHit(String slotId, String platform, String adUnitId, AdRequestInfo info) {
        record("cache_behavior_hit", slotId, platform, adUnitId, behavior(info));
    }

    public static void reportAdConfig(String status, String code, String oldVersion) {
        record("config", status, code, oldVersion);
    }

    public static void reportGuideConfig(String status, String code, String oldVersion) {
        record("guide_config", status, code, oldVersion);
    }

    public static void reportRewardShow(String slotId, String dspName, String adUnitId) {
        record("reward_show", slotId, dspName, adUnitId);
    }

    public static void reportRewardSlotEvent(String slotId, String event, String action) {
        record("reward_slot_event", slotId, event, action);
    }

    public static void reportRewardFlowError(String slotId, String flow, String reason, String action) {
        record("reward_flow_error", slotId, flow, reason, action);
    }

    public static void reportRewardFlowStart(String slotId, String flow, String dspName, String adUnitId, String action) {
        record("reward_flow_start", slotId, flow, dspName, adUnitId, action);
    }
}

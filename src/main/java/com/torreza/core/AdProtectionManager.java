package com.torreza.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Rests a flow that keeps failing: once a flow with ad_error_num > 0 has not filled that many
 * times in a row, the next load skips it once and its count starts again.
 */
public class AdProtectionManager {
    private static final AdProtectionManager INSTANCE = new AdProtectionManager();

    private final Map<String, Integer> noFills = new HashMap<>();

    public static AdProtectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isProtected(AdConfig.AdFlowItem flowItem) {
        Integer count = noFills.get(flowItem.getAdUnitId());
        if (flowItem.getErrorNum() <= 0 || count == null || count < flowItem.getErrorNum()) {
            return false;
        }
        noFills.remove(flowItem.getAdUnitId());
        return true;
    }

    public synchronized void onNoFill(AdConfig.AdFlowItem flowItem) {
        Integer count = noFills.get(flowItem.getAdUnitId());
        noFills.put(flowItem.getAdUnitId(), count == null ? 1 : count + 1);
    }

    public synchronized void onLoaded(AdConfig.AdFlowItem flowItem) {
        noFills.remove(flowItem.getAdUnitId());
    }
}

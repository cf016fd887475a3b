package com.torreza.core;

import android.content.Context;

import java.util.List;

/**
 * Runs a slot's flows one after the other: each failed flow hands over to the next.
 */
public class AdFlowRunner implements FlowLoadCallback {

    public static AdFlowRunner create(AdConfig.SlotConfig slotConfig, AdLoadRequest request) {
        return new AdFlowRunner();
    }

    @Override
    public void loadFlow(Context context, AdRequestOptions options, List<AdConfig.AdFlowItem> flows,
                         int flow, AdError lastError, boolean controlChange) {
        AdFlowLoader.loadAdByEngine(context, options, flows, flow, lastError, this, controlChange);
    }
}

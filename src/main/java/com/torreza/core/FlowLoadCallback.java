package com.torreza.core;

import android.content.Context;

import java.util.List;

/**
 * Loads one flow of a slot; AdFlowLoader calls it to move on to the next flow.
 */
public interface FlowLoadCallback {
    void loadFlow(Context context, AdRequestOptions options, List<AdConfig.AdFlowItem> flows,
                  int flow, AdError lastError, boolean controlChange);
}

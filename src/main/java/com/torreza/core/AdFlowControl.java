package com.torreza.core;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Picks the flow a slot's loads start at (slots with native_switch on). When threshold of the
 * last window loads at the start flow did not fill, later loads start one flow further on, and
 * after the last flow at 0 again.
 */
public class AdFlowControl {
    private static final Map<String, AdFlowControl> CONTROLS = new HashMap<>();

    private final int flowCount;
    private final int window;
    private final int threshold;
    private final LinkedList<Integer> results = new LinkedList<>();
    private int startFlow;

    private AdFlowControl(int flowCount, int window, int threshold) {
        this.flowCount = flowCount;
        this.window = window;
        this.threshold = threshold;
    }

    public static synchronized int getStartFlow(int flowCount, AdRequestOptions options) {
        AdFlowControl control = CONTROLS.get(options.getRequestInfo().getSlotId());
        return control == null || control.startFlow >= flowCount ? 0 : control.startFlow;
    }

    /** The slot's control; a changed flow count, window or threshold starts it afresh. */
    public static synchronized AdFlowControl obtain(String slotId, int flowCount, int window, int threshold) {
        AdFlowControl control = CONTROLS.get(slotId);
        if (control == null || control.flowCount != flowCount || control.window != window
                || control.threshold != threshold) {
            control = new AdFlowControl(flowCount, window, threshold);
            CONTROLS.put(slotId, control);
        }
        return control;
    }

    /** ok is 1 for a filled load, 0 for no fill, at flow. */
    public void record(int flow, int ok, AdRequestInfo requestInfo) {
        synchronized (AdFlowControl.class) {
            if (flow != startFlow) {
                return;
            }
            results.add(ok);
            while (results.size() > window) {
                results.removeFirst();
            }
            int noFills = 0;
            for (int result : results) {
                noFills += result == 0 ? 1 : 0;
            }
            if (threshold > 0 && noFills >= threshold) {
                startFlow = (startFlow + 1) % flowCount;
                results.clear();
                AppLog.info("slot %s now starts at flow %d", requestInfo.getSlotId(), startFlow);
            }
        }
    }
}

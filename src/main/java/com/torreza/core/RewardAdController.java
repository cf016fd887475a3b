/*
 * Runs a load, ready check or show for a rewarded slot by walking the slot's flows in order.
 * operateAd validates the needed listener and the slot, then operateAdByEngine builds the engine
 * for each flow through RewardEngineFactory, passing both listeners to it, and moves to the next
 * flow when the engine is unknown, not ready, fails to load or throws. Every config failure is
 * sent to each non-null listener.
 */
package com.torreza.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

@SourceTag(value = "RewardAdController")
public class RewardAdController {


    /**
     * The listener the action needs must be present or NullPointerException is thrown before
     * anything is reported; ACTION_ISREADY needs neither. Returns true only when ACTION_ISREADY
     * finds a ready flow; load and show report through the listeners and return false even on
     * success.
     */
    public static boolean operateAd(Context context, String slotId, RewardAd.LoadListener loadListener, RewardAd.ShowListener showListener, RewardAdEngine.RewardAction action) {
        switch (action) {
            case ACTION_LOAD:
                if (loadListener == null) throw new NullPointerException("adLoadListener is null");
                break;
            case ACTION_SHOW:
                if (showListener == null) throw new NullPointerException("adShowListener is null");
                break;
            default:
                break;
        }
        AdStatsReporter.reportRewardSlotEvent(slotId, "try", action.toString());
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            if (loadListener != null) {
                loadListener.onError(slotId, "no config");
            }
            if (showListener != null) {
                showListener.onError(slotId, "no config");
            }
            AppLog.info("OperateAd ad config is null!");
            return false;
        }

        AdConfig.SlotConfig slotConfig = adConfig.findSlot(slotId);
        if (slotConfig == null) {
            if (loadListener != null) {
                loadListener.onError(slotId, "slot config not found");
            }
            if (showListener != null) {
                showListener.onError(slotId, "slot config not found");
            }
            AppLog.info("OperateAd ad config slotId is null!");
            return false;
        }
        // A closed slot is the only config failure that also reports a 'closed' event.
        if (!slotConfig.isOpen()) {
            if (loadListener != null) {
                loadListener.onError(slotId, "slot not enable");
            }
            if (showListener != null) {
                showListener.onError(slotId, "slot not enable");
            }
            AppLog.info("OperateAd slotId is not enable slotId:" + slotId);
            AdStatsReporter.reportRewardSlotEvent(slotId, "closed", action.toString());
            return false;
        }

        List<AdConfig.AdFlowItem> flows = slotConfig.getSequenceFlows();
        if (flows.isEmpty()) {
            if (loadListener != null) {
                loadListener.onError(slotId, "no sequence flow");
            }
            if (showListener != null) {
                showListener.onError(slotId, "no sequence flow");
            }
            AppLog.info("OperateAd ad config sequence flow is empty!");
            return false;
        }

        AdStatsReporter.reportRewardSlotEvent(slotId, "start", action.toString());

        // Unlike the native path there is no flow control: every operation starts at flow 0.
        return operateAdByEngine(context, slotConfig, 0, loadListener, showListener, null, action);
    }

    /**
     * Handles one flow index; each retry calls it again with flow + 1 and the same action. Example
     * with flows [A, B] and ACTION_SHOW: A not ready recurses to flow 1; if B shows, the result is
     * false with no listener error; if B is not ready either, flow 2 is out of range and the show
     * listener gets 'flow no ad show'.
     */
    private static boolean operateAdByEngine(Context context, AdConfig.SlotConfig slotConfig, int flow, RewardAd.LoadListener loadListener, RewardAd.ShowListener showListener, String lastError, RewardAdEngine.RewardAction action) {
        String slotId = slotConfig.getSlotId();
        List<AdConfig.AdFlowItem> flows = slotConfig.getSequenceFlows();
        // Past the last flow the load or show listener is told.
        if (flow < 0 || flow >= flows.size()) {
            if (loadListener != null) {
                loadListener.onError(slotId, "flow no ad load");
            }
            if (showListener != null) {
                showListener.onError(slotId, "flow no ad show");
            }
            AppLog.info("OperateAdByEngine flow no ad filled  slotId:" + slotId);
            return false;
        }
        AdConfig.AdFlowItem flowItem = flows.get(flow);

        /*** 获取广告平台名称 ***/
        String dspName = flowItem.getDspName();
        // An empty dsp name stops the walk with an error, while an unknown one (factory returns
        // null) is only logged and skips to the next flow.
        if (TextUtils.isEmpty(dspName)) {
            if (loadListener != null) {
                loadListener.onError(slotId, "dsp name is empty");
            }
            if (showListener != null) {
                showListener.onError(slotId, "dsp name is empty");
            }
            AppLog.info("OperateAdByEngine flow dspName is empyt slotId:" + slotId + " flow:" + flow);
            AdStatsReporter.reportRewardFlowError(slotId, String.valueOf(flow), "dsp name is empty", action.toString());
            return false;
        }

        /***创建当前广告平台对应的加载引擎*/
        AppLog.info("OperateAdByEngine create Ad Engine slotId:" + slotId + " dspName:" + dspName + "  flow: " + flow);
        // The engine receives both listeners, so success results after this point are delivered by
        // the engine itself.
        RewardAdEngine engine = RewardEngineFactory.create(context, dspName, flowItem, loadListener, showListener);
        if (engine == null) {
            AppLog.info("OperateAdByEngine flow unknown dsp name slotId:" + slotId + " flow:" + flow);
            AdStatsReporter.reportRewardFlowError(slotId, String.valueOf(flow), "unknown dsp name:" + dspName, action.toString());
            return operateAdByEngine(context, slotConfig, flow + 1, loadListener, showListener, "unknown dsp name", action);
        }

        AppLog.info("OperateAdByEngine Ad Engine start operate, key:" + flowItem.getAdUnitId() + " operate:" + action.toString() + "  slotId:" + slotId + " dspName:" + dspName + " flow:" + flow);
        AdStatsReporter.reportRewardFlowStart(slotId, String.valueOf(flow), dspName, flowItem.getAdUnitId(), action.toString());

        try {
            switch (action) {
                case ACTION_LOAD:
                    // load returning false means this engine did not start a load; the same action
                    // moves to the next flow.
                    if (!engine.load(slotId, flow)) {
                        AppLog.info("OperateAdByEngine ad is not ready, load next flow  slotId:" + slotId + " flow:" + flow);
                        return operateAdByEngine(context, slotConfig, flow + 1, loadListener, showListener, "ad not ready", RewardAdEngine.RewardAction.ACTION_LOAD);
                    }
                    break;

                case ACTION_ISREADY:
                    // The first ready engine in flow order answers true; a miss on every flow
                    // reaches the out-of-range case, which also calls any non-null listener with
                    // an error.
                    if (engine.isReady(slotId)) {
                        return true;
                    } else {
                        return operateAdByEngine(context, slotConfig, flow + 1, loadListener, showListener, "no ready", RewardAdEngine.RewardAction.ACTION_ISREADY);
                    }

                case ACTION_SHOW:
                    // Show goes only to an engine that reports ready for this slot; otherwise the
                    // next flow is tried.
                    if (engine.isReady(slotId)) {
                        engine.show(slotId);
                    } else {
                        AppLog.info("OperateAdByEngine show ad failed, load next flow  slotId:" + slotId + " flow:" + flow);
                        return operateAdByEngine(context, slotConfig, flow + 1, loadListener, showListener, "ad not ready", RewardAdEngine.RewardAction.ACTION_SHOW);
                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {

            // An exception from the engine is logged and treated as a failure of this flow: the
            // same action continues at flow + 1.
            AppLog.error("OperateAdByEngine operate Ad failed, slotId: " + slotId + " flow: " + flow + " operate: " + action.toString() + " crash with " + e.getMessage());
            switch (action) {
                case ACTION_LOAD:
                    return operateAdByEngine(context, slotConfig, flow + 1, loadListener, showListener, "crash", RewardAdEngine.RewardAction.ACTION_LOAD);
                case ACTION_ISREADY:
                    return operateAdByEngine(context, slotConfig, flow + 1, loadListener, showListener, "crash", RewardAdEngine.RewardAction.ACTION_ISREADY);
                case ACTION_SHOW:
                    return operateAdByEngine(context, slotConfig, flow + 1, loadListener, showListener, "crash", RewardAdEngine.RewardAction.ACTION_SHOW);
                default:
                    break;
            }
        }

        return false;
    }
}

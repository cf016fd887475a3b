/*
 * Connects screens to RewardAdController.operateAd, with every call using the application context
 * from PowerLightApplication. load and show wrap the caller's listener in a RewardAd listener and
 * pass the matching RewardAction. isReady passes no listeners and returns operateAd's boolean. The
 * ids handed to the screen listeners are the slot ids that the RewardAd callbacks report, passed
 * on as placementId.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;

/**
 * Reward videos of a placement for the screens: load, ready check and show over the slot's flows.
 */
public class AdManager2 {

    /** Errors (no config, closed slot, ...) come to onAdLoadError. */
    public static void load(String placement, final LoadListener listener) {
        // The load listener goes in the third argument and the show slot is null. The action tells
        // operateAd which of the two to use.
        RewardAdController.operateAd(PowerLightApplication.getAppContext(), placement, new RewardAd.LoadListener() {
            @Override
            public void onLoaded(String slotId) {
                listener.onAdLoaded(slotId);
            }

            @Override
            public void onError(String slotId, String msg) {
                listener.onAdLoadError(slotId, msg);
            }
        }, null, RewardAdEngine.RewardAction.ACTION_LOAD);
    }

    public static boolean isReady(String placement) {
        // Both listener arguments are null because a ready check answers only through the returned
        // value.
        return RewardAdController.operateAd(PowerLightApplication.getAppContext(), placement, null, null,
                RewardAdEngine.RewardAction.ACTION_ISREADY);
    }

    /** Shows the first ready flow's video; nothing ready gives onAdError. */
    public static void show(String placement, final ShowListener listener) {
        // This time the load slot is null and the show listener takes the fourth argument.
        RewardAdController.operateAd(PowerLightApplication.getAppContext(), placement, null, new RewardAd.ShowListener() {
            @Override
            public void onShow(String slotId) {
                listener.onAdShown(slotId);
            }

            @Override
            public void onClose(String slotId, boolean rewarded) {
                // The rewarded flag reaches the screen unchanged as complete.
                listener.onAdClosed(slotId, rewarded);
            }

            @Override
            public void onError(String slotId, String msg) {
                listener.onAdError(slotId, msg);
            }
        }, RewardAdEngine.RewardAction.ACTION_SHOW);
    }

    public interface LoadListener {
        void onAdLoaded(String placementId);

        void onAdLoadError(String placementId, String error);
    }

    public interface ShowListener {
        void onAdShown(String placementId);

        void onAdClosed(String placementId, boolean complete);

        void onAdError(String placementId, String error);
    }
}

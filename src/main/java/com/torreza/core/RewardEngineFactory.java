package com.torreza.core;

import android.content.Context;

public class RewardEngineFactory {

    /** The engine of the reward network named dspName, or null for any other name. */
    public static RewardAdEngine create(Context context, String dspName, AdConfig.AdFlowItem flowItem,
                                        RewardAd.LoadListener loadListener, RewardAd.ShowListener showListener) {
        if (AdFormat.MOPUB_REWARD.toString().equals(dspName)) {
            return new MopubRewardAdEngine(context, flowItem, loadListener, showListener);
        }
        return null;
    }
}

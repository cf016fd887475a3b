/*
 * Runs one MoPub reward flow through MoPubRewardedVideos' static API and the SDK state that
 * MopubRewardManager holds. load reports success at once when a video for the ad unit is already
 * available; otherwise it registers with the manager and starts a load. show records itself as the
 * manager's active ad before showing.
 */
package com.torreza.core;

import android.content.Context;
import android.util.Pair;

import com.mopub.mobileads.MoPubRewardedVideos;

/**
 * A MoPub reward video flow: loads, checks and shows the flow's ad unit through the SDK that
 * MopubRewardManager started.
 */
public class MopubRewardAdEngine extends RewardAdEngine {

    public MopubRewardAdEngine(Context context, AdConfig.AdFlowItem flowItem,
                               RewardAd.LoadListener loadListener, RewardAd.ShowListener showListener) {
        super(context, flowItem, loadListener, showListener);
    }

    @Override
    public boolean load(String slotId, int flow) {
        this.slotId = slotId;
        this.flow = flow;
        MopubRewardManager manager = MopubRewardManager.getInstance();
        // slotId and flow are already stored when this returns false, which tells the caller that
        // this network cannot load until the SDK is initialized.
        if (!manager.isInitialized()) {
            return false;
        }
        String adUnitId = flowItem.getAdUnitId();
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            onLoadSuccess(adUnitId);
        } else {
            // Registers this engine under adUnitId with the manager before the load starts.
            manager.register(adUnitId, this);
            MoPubRewardedVideos.loadRewardedVideo(adUnitId);
        }
        return true;
    }

    @Override
    public boolean isReady(String slotId) {
        return MopubRewardManager.getInstance().isInitialized()
                && MoPubRewardedVideos.hasRewardedVideo(flowItem.getAdUnitId());
    }

    @Override
    public void show(String slotId) {
        this.slotId = slotId;
        // activeAd pairs slotId with this engine, wrapped in an AdEngineWrapper, and is set before
        // showRewardedVideo is called.
        MopubRewardManager.getInstance().activeAd = new Pair<>(slotId, new AdEngineWrapper(this));
        MoPubRewardedVideos.showRewardedVideo(flowItem.getAdUnitId());
    }
}

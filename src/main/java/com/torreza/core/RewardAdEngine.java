package com.torreza.core;

import android.content.Context;

/**
 * One reward network's engine for one flow of a slot, made for one load, ready check or show.
 */
public abstract class RewardAdEngine {
    public String slotId;
    public int flow;

    protected final Context context;
    protected final AdConfig.AdFlowItem flowItem;
    protected final RewardAd.LoadListener loadListener;
    protected final RewardAd.ShowListener showListener;

    protected RewardAdEngine(Context context, AdConfig.AdFlowItem flowItem,
                             RewardAd.LoadListener loadListener, RewardAd.ShowListener showListener) {
        this.context = context;
        this.flowItem = flowItem;
        this.loadListener = loadListener;
        this.showListener = showListener;
    }

    /** The network has a video of adUnitId ready. */
    public void onLoadSuccess(String adUnitId) {
        if (loadListener != null) {
            loadListener.onLoaded(slotId);
        }
    }

    /** The network could not load a video of adUnitId. */
    public void onLoadFailure(String adUnitId, String error) {
        if (loadListener != null) {
            loadListener.onError(slotId, error);
        }
    }

    /** Starts loading for slotId at flow; false when this network cannot load now. */
    public abstract boolean load(String slotId, int flow);

    public abstract boolean isReady(String slotId);

    public abstract void show(String slotId);

    public enum RewardAction {
        ACTION_LOAD,
        ACTION_ISREADY,
        ACTION_SHOW
    }
}

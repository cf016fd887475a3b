package com.torreza.core;

/**
 * The engine whose video is on screen, so the network's show callbacks reach its listener.
 */
public class AdEngineWrapper {
    private final RewardAdEngine engine;

    public AdEngineWrapper(RewardAdEngine engine) {
        this.engine = engine;
    }

    public RewardAd.ShowListener getInteractionListener() {
        return engine.showListener;
    }
}

package com.torreza.core;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward network's manager: the engines waiting for a video of each ad unit.
 */
public abstract class BaseRewardManager {
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, RewardAdEngine> engines = new HashMap<>();

    /** Reads the network's settings from the ad config; false when they are missing. */
    protected abstract boolean checkConfig();

    /** engine gets the next load result of adUnitId. */
    public synchronized void register(String adUnitId, RewardAdEngine engine) {
        engines.put(adUnitId, engine);
    }

    public synchronized RewardAdEngine findEngine(String adUnitId) {
        return engines.get(adUnitId);
    }

    /** A video of adUnitId started: the engine that waited for it is done. */
    public synchronized void markShown(String adUnitId) {
        engines.remove(adUnitId);
    }
}

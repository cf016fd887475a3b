package com.torreza.core;

/**
 * One native ad request: its slot and behavior (1 normal, 2 preload into the cache, 3 no cache),
 * and the slot's settings taken from the config.
 */
public class AdRequestInfo {
    private final String slotId;
    private final int behavior;
    private String slotName;
    private int cacheStrategy;
    private int loadStrategy;

    public AdRequestInfo(String slotId, int behavior) {
        this.slotId = slotId;
        this.behavior = behavior;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getBehavior() {
        return behavior;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public void setStrategy(int cacheStrategy, int loadStrategy) {
        this.cacheStrategy = cacheStrategy;
        this.loadStrategy = loadStrategy;
    }

    /** Takes the slot settings of the request that preloaded an ad. */
    public void copyFrom(AdRequestInfo other) {
        slotName = other.slotName;
        cacheStrategy = other.cacheStrategy;
        loadStrategy = other.loadStrategy;
    }
}

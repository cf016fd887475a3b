package com.torreza.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preloaded native ads per slot, best flow first; also holds the SDK config the app started with.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();
    private static AdSdkConfig sdkConfig;

    private final Map<String, List<NativeAd>> ads = new HashMap<>();
    private final Map<NativeAd, Integer> flows = new HashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public static AdSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    static void setSdkConfig(AdSdkConfig config) {
        sdkConfig = config;
    }

    /** Keeps ad before any cached ad of its slot from a later flow. */
    public synchronized void put(NativeAd ad, int flow) {
        List<NativeAd> list = ads.get(ad.getSlotId());
        if (list == null) {
            list = new ArrayList<>();
            ads.put(ad.getSlotId(), list);
        }
        int index = 0;
        while (index < list.size() && flows.get(list.get(index)) <= flow) {
            index++;
        }
        list.add(index, ad);
        flows.put(ad, flow);
    }

    /** The best cached ad of slotId for a request of this behavior, or null; it stays cached. */
    public synchronized CachedAd get(String slotId, int behavior) {
        List<NativeAd> list = ads.get(slotId);
        NativeAd ad = list == null || list.isEmpty() ? null : list.get(0);
        AppLog.info("ad cache of %s for behavior %d: %s", slotId, behavior, ad == null ? "none" : ad.getAdUnitId());
        return ad;
    }

    public synchronized void remove(String slotId, CachedAd ad) {
        List<NativeAd> list = ads.get(slotId);
        if (list != null) {
            list.remove(ad);
        }
        flows.remove(ad);
    }
}

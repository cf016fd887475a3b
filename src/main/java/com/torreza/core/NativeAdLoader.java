package com.torreza.core;

import android.content.Context;

/**
 * Loads one native ad of a placement into the given layout: a cached ad when there is one, else
 * through the slot's flows.
 */
public class NativeAdLoader {
    private final Context context;
    private final String placementId;
    private final AdViewConfig viewConfig;
    private NativeAdLoaderListener listener;

    public NativeAdLoader(Context context, String placementId, int layoutRes) {
        this.context = context;
        this.placementId = placementId;
        this.viewConfig = new AdViewConfig(layoutRes);
    }

    public void setListener(NativeAdLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * behavior: 1 normal load, 2 preload (the ad is also cached), 3 load without the cache.
     */
    public void loadAds(int behavior) {
        AdRequestOptions options = new AdRequestOptions(viewConfig, new AdRequestInfo(placementId, behavior), listener);
        if (listener != null && AdFlowLoader.loadAdFromCache(placementId, listener, options, behavior)) {
            return;
        }
        AdFlowLoader.loadAd(context, placementId, new AdLoadRequest.Builder()
                .setListener(listener).setBehavior(behavior).setViewConfig(viewConfig).build());
    }

    public interface NativeAdLoaderListener {
        void onAdLoaded(NativeAd ad);

        void onError(AdError error);

        void onAdClicked();
    }
}

package com.torreza.core;

/**
 * What a load carries along its flows: the view config, the request, its listener and slot config.
 * A preloaded ad taken by a later request delegates its clicks to that request's options.
 */
public class AdRequestOptions {
    private final AdViewConfig viewConfig;
    private final AdRequestInfo requestInfo;
    private final NativeAdLoader.NativeAdLoaderListener listener;
    private AdConfig.SlotConfig slotConfig;
    private AdRequestOptions delegate;

    public AdRequestOptions(AdViewConfig viewConfig, AdRequestInfo requestInfo, NativeAdLoader.NativeAdLoaderListener listener) {
        this.viewConfig = viewConfig;
        this.requestInfo = requestInfo;
        this.listener = listener;
    }

    public AdViewConfig getViewConfig() {
        return viewConfig;
    }

    public AdRequestInfo getRequestInfo() {
        return requestInfo;
    }

    public NativeAdLoader.NativeAdLoaderListener getListener() {
        return listener;
    }

    public int getBehavior() {
        return requestInfo.getBehavior();
    }

    public AdConfig.SlotConfig getSlotConfig() {
        return slotConfig;
    }

    public void setSlotConfig(AdConfig.SlotConfig slotConfig) {
        this.slotConfig = slotConfig;
    }

    public AdRequestOptions getDelegate() {
        return delegate;
    }

    public void setDelegate(AdRequestOptions delegate) {
        this.delegate = delegate;
    }
}

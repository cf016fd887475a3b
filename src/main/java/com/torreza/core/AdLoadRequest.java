/*
 * Fixed record of a native ad load's listener, behavior and view config, made only through the
 * nested Builder. newBuilder seeds a fresh builder with all three values, so a caller can change
 * one of them and build a second request while this one stays unchanged.
 */
package com.torreza.core;

/**
 * A native ad load as NativeAdLoader hands it to AdFlowLoader.
 */
public class AdLoadRequest {
    private final NativeAdLoader.NativeAdLoaderListener listener;
    private final int behavior;
    private final AdViewConfig viewConfig;

    /**
     * The values are copied out of the builder once, so later setter calls on the same builder do
     * not reach requests already built.
     */
    private AdLoadRequest(Builder builder) {
        listener = builder.listener;
        behavior = builder.behavior;
        viewConfig = builder.viewConfig;
    }

    public NativeAdLoader.NativeAdLoaderListener getListener() {
        return listener;
    }

    public int getBehavior() {
        return behavior;
    }

    public AdViewConfig getViewConfig() {
        return viewConfig;
    }

    /** A builder holding this request's values. */
    public Builder newBuilder() {
        return new Builder().setListener(listener).setBehavior(behavior).setViewConfig(viewConfig);
    }

    public static class Builder {
        private NativeAdLoader.NativeAdLoaderListener listener;
        /**
         * Stays 0 unless setBehavior is called.
         */
        private int behavior;
        private AdViewConfig viewConfig;

        public Builder setListener(NativeAdLoader.NativeAdLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBehavior(int behavior) {
            this.behavior = behavior;
            return this;
        }

        public Builder setViewConfig(AdViewConfig viewConfig) {
            this.viewConfig = viewConfig;
            return this;
        }

        public AdLoadRequest build() {
            return new AdLoadRequest(this);
        }
    }
}

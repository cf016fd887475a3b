/*
 * Base type for one ad source's loader: an engine keeps the context and the flow item it was built
 * for, and loadAd reports its outcome through AdEngineListener as loaded content, an error, or a
 * click.
 */
package com.torreza.core;

import android.content.Context;

public abstract class AdEngine {

    protected Context context;

    private AdConfig.AdFlowItem sequenceFlow;

    public AdEngine(Context context, AdConfig.AdFlowItem sequenceFlow) {
        this.context = context;
        this.sequenceFlow = sequenceFlow;
    }

    protected AdConfig.AdFlowItem getSequenceFlow() {
        return sequenceFlow;
    }

    public abstract void loadAd(AdRequestInfo requestInfo,
                                AdViewConfig config,
                                AdEngineListener listener);

    protected abstract AdFormat getAdPlatform();

    public static interface AdEngineListener {
        void onAdLoaded(NativeAdContent adContent);
        void onError(AdError error);
        void onAdClicked();
    }
}

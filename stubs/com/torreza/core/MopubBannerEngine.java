// Stand-in for MoPub's banner ad engine (an outside SDK): a plain ad from StubNativeEngine.
package com.torreza.core;

import android.content.Context;

import adnetwork.StubAdNetwork;

public class MopubBannerEngine extends StubNativeEngine {

    public MopubBannerEngine(Context context, AdConfig.AdFlowItem flowItem) {
        super(context, flowItem, StubAdNetwork.MOPUB);
    }

    @Override
    protected AdFormat getAdPlatform() {
        return AdFormat.MOPUB_BANNER;
    }
}

// Stand-in for MoPub's native ad engine (an outside SDK): a plain ad from StubNativeEngine.
package com.torreza.core;

import android.content.Context;

import adnetwork.StubAdNetwork;

public class MopubNativeEngine extends StubNativeEngine {

    public MopubNativeEngine(Context context, AdConfig.AdFlowItem flowItem) {
        super(context, flowItem, StubAdNetwork.MOPUB);
    }

    @Override
    protected AdFormat getAdPlatform() {
        return AdFormat.MOPUB_NATIVE;
    }
}

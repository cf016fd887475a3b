// Stand-in for AdMob's native advanced ad engine (an outside SDK): a plain ad from StubNativeEngine.
package com.torreza.core;

import android.content.Context;

import adnetwork.StubAdNetwork;

public class AdmobNativeEngine extends StubNativeEngine {

    public AdmobNativeEngine(Context context, AdConfig.AdFlowItem flowItem) {
        super(context, flowItem, StubAdNetwork.ADMOB);
    }

    @Override
    protected AdFormat getAdPlatform() {
        return AdFormat.ADMOB_NATIVE_ADVANCED;
    }
}

// Stand-in for Facebook Audience Network's native ad engine (an outside SDK): a plain ad from StubNativeEngine.
package com.torreza.core;

import android.content.Context;

import adnetwork.StubAdNetwork;

public class FacebookNativeEngine extends StubNativeEngine {

    public FacebookNativeEngine(Context context, AdConfig.AdFlowItem flowItem) {
        super(context, flowItem, StubAdNetwork.FACEBOOK);
    }

    @Override
    protected AdFormat getAdPlatform() {
        return AdFormat.FACEBOOK_NATIVE;
    }
}

/*
 * Maps a flow item's dsp name to a new engine by comparing it with the string form of five
 * AdFormat constants; every call builds a fresh engine, and an unmatched or null name yields null,
 * which AdFlowLoader reports as an unknown dsp name.
 */
package com.torreza.core;

import android.content.Context;

public class AdEngineFactory {

    public static AdEngine createEngine(Context context, String dspName, AdConfig.AdFlowItem flowItem) {
        if (AdFormat.FACEBOOK_NATIVE.toString().equals(dspName)) {
            return new FacebookNativeEngine(context, flowItem);
        } else if (AdFormat.ADMOB_NATIVE_ADVANCED.toString().equals(dspName)) {
            return new AdmobNativeEngine(context, flowItem);
        } else if (AdFormat.MOPUB_NATIVE.toString().equals(dspName)) {
            return new MopubNativeEngine(context, flowItem);
        } else if (AdFormat.GUIDE_NATIVE.toString().equals(dspName)) {
            return new GuideNativeEngine(context, flowItem);
        } else if (AdFormat.MOPUB_BANNER.toString().equals(dspName)) {
            return new MopubBannerEngine(context, flowItem);
        } else {
            return null;
        }
    }

}

package com.torreza.core;

/**
 * The ad networks (DSPs) a slot's flows can name. toString() is the config's dsp_name.
 */
public enum AdFormat {
    UNSPECIFIED("unspecified"),
    FACEBOOK_NATIVE("facebook_native"),
    ADMOB_NATIVE_ADVANCED("admob_native_advanced"),
    MOPUB_NATIVE("mopub_native"),
    GUIDE_NATIVE("guide_native"),
    MOPUB_BANNER("mopub_banner"),
    BOTTOM_NATIVE("bottom_native"),
    MOPUB_REWARD("mopub_reward"),
    MOPUB_INTERSTITIAL("mopub_interstitial");

    private final String dspName;

    AdFormat(String dspName) {
        this.dspName = dspName;
    }

    @Override
    public String toString() {
        return dspName;
    }
}

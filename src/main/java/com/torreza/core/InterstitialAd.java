package com.torreza.core;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * A loaded interstitial; its events go to the listener of the loader that loaded it.
 */
public class InterstitialAd {
    private final MoPubInterstitial interstitial;

    InterstitialAd(MoPubInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    /** Shows the ad (once). */
    public void show() {
        interstitial.show();
    }
}

// Stand-in for the MoPub SDK's interstitial (an outside SDK): a load fills (unless StubAdNetwork says no fill or fail), a show reports shown and closed; callbacks are posted on the main looper.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adnetwork.StubAdNetwork;

public class MoPubInterstitial {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (StubAdNetwork.fails()) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NETWORK_FAILURE);
                } else if (!StubAdNetwork.fills(StubAdNetwork.MOPUB)) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                } else {
                    ready = true;
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    /** Shows a loaded ad once; false when there is none. */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShown(MoPubInterstitial.this);
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}

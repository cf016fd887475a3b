/*
 * Finds the placement's slot in AdConfigManager's config, then tries the slot's sequence flows one
 * at a time. Each MoPub interstitial flow is loaded, and a failure moves on to the next flow,
 * passing the earlier AdError along as its cause. The first success reaches listener.onAdLoaded,
 * and running out of flows gives a NO_FILL error. setListener must be called before load, because
 * listener is used without a null check.
 */
package com.torreza.core;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.List;

/**
 * Loads an interstitial of a placement, trying the slot's flows in order.
 */
public class InterstitialAdLoader {
    private final Context context;
    private final String placementId;
    private InterstitialAdLoaderListener listener;

    public InterstitialAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdLoaderListener listener) {
        this.listener = listener;
    }

    /** No config, an unknown or closed slot gives onError with CONFIG_ERROR. */
    public void load() {
        AdRequestInfo requestInfo = new AdRequestInfo(placementId, 1);
        AdConfig adConfig = AdConfigManager.getConfig();
        AdConfig.SlotConfig slotConfig = adConfig == null ? null : adConfig.findSlot(placementId);
        if (slotConfig == null || !slotConfig.isOpen()) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.CONFIG_ERROR,
                    adConfig == null ? "no config" : slotConfig == null ? "slot config not found" : "slot not enable"));
            return;
        }
        requestInfo.setSlotName(slotConfig.getSlotName());
        loadFlow(requestInfo, slotConfig.getSequenceFlows(), 0, null);
    }

    /**
     * flow is the index into flows, and lastError chains the earlier failures. For example, flows
     * [unknown DSP, MoPub with no fill] give a CONFIG_ERROR, then a NO_FILL wrapping it, then a
     * final NO_FILL wrapping both.
     */
    private void loadFlow(final AdRequestInfo requestInfo, final List<AdConfig.AdFlowItem> flows,
                          final int flow, final AdError lastError) {
        if (flow >= flows.size()) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.NO_FILL, "no ad filled", lastError));
            return;
        }
        AdConfig.AdFlowItem flowItem = flows.get(flow);
        // Only the MoPub interstitial DSP name is handled; any other flow is skipped as a
        // CONFIG_ERROR without a network request.
        if (!AdFormat.MOPUB_INTERSTITIAL.toString().equals(flowItem.getDspName())) {
            loadFlow(requestInfo, flows, flow + 1, new AdError(requestInfo, AdFormat.UNSPECIFIED,
                    AdErrorCode.CONFIG_ERROR, "unknown dsp name " + flowItem.getDspName(), lastError));
            return;
        }
        MoPubInterstitial interstitial = new MoPubInterstitial(context, flowItem.getAdUnitId());
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                listener.onAdLoaded(new InterstitialAd(interstitial));
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // MoPub's NO_FILL maps to NO_FILL and every other MoPub code to INTERNAL_ERROR,
                // with the MoPub code's text as the message.
                loadFlow(requestInfo, flows, flow + 1, new AdError(requestInfo, AdFormat.MOPUB_INTERSTITIAL,
                        errorCode == MoPubErrorCode.NO_FILL ? AdErrorCode.NO_FILL : AdErrorCode.INTERNAL_ERROR,
                        errorCode.toString(), lastError));
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                listener.onAdClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                listener.onAdClosed();
            }
        });
        // loadFlow returns here; the next flow is tried only from onInterstitialFailed, so flows
        // never load in parallel.
        interstitial.load();
    }

    public interface InterstitialAdLoaderListener {
        void onAdLoaded(InterstitialAd ad);

        void onAdClicked();

        void onAdClosed();

        void onError(AdError error);
    }
}

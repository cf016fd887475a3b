// Stand-in for the native ad SDKs of the outside networks (Facebook Audience Network, AdMob, MoPub): a load answers on the main looper with a plain ad built from the request (title, body, a blank image), or no fill / an error as StubAdNetwork is set.
package com.torreza.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import adnetwork.StubAdNetwork;

abstract class StubNativeEngine extends AdEngine {
    private final String network;

    StubNativeEngine(Context context, AdConfig.AdFlowItem flowItem, String network) {
        super(context, flowItem);
        this.network = network;
    }

    @Override
    public void loadAd(final AdRequestInfo requestInfo, AdViewConfig config, final AdEngineListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StubAdNetwork.fails()) {
                    listener.onError(new AdError(requestInfo, getAdPlatform(), AdErrorCode.INTERNAL_ERROR, network + " error"));
                } else if (!StubAdNetwork.fills(network)) {
                    listener.onError(new AdError(requestInfo, getAdPlatform(), AdErrorCode.NO_FILL, network + " no fill"));
                } else {
                    listener.onAdLoaded(new PlainAdContent(requestInfo, listener));
                }
            }
        });
    }

    private class PlainAdContent extends NativeAdContent {
        private final AdRequestInfo requestInfo;
        private final AdEngineListener listener;

        PlainAdContent(AdRequestInfo requestInfo, AdEngineListener listener) {
            this.requestInfo = requestInfo;
            this.listener = listener;
        }

        @Override
        public View inflateView(ViewGroup viewGroup, AdViewConfig adViewConfig) {
            NativeAdViewHolder holder = new NativeAdViewHolder(context, adViewConfig);
            View view = holder.inflate(viewGroup);
            if (view == null) {
                return null;
            }
            if (holder.getTitleView() != null) {
                holder.getTitleView().setText(network + " ad");
            }
            if (holder.getBodyView() != null) {
                holder.getBodyView().setText(requestInfo.getSlotName() + " / " + getSequenceFlow().getAdUnitId());
            }
            if (holder.getIconView() != null) {
                holder.getIconView().setImageDrawable(new ColorDrawable(0xFFE0E0E0));
            }
            if (holder.getCoverImageView() != null) {
                holder.getCoverImageView().setImageDrawable(new ColorDrawable(0xFFE0E0E0));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            });
            return view;
        }
    }
}

package com.torreza.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The guide (cross-promotion) ad as native content: an app of the guide config that is not
 * installed yet, whose click opens its store page.
 */
public class GuideNativeEngine extends AdEngine {

    public GuideNativeEngine(Context context, AdConfig.AdFlowItem flowItem) {
        super(context, flowItem);
    }

    @Override
    public void loadAd(final AdRequestInfo requestInfo, AdViewConfig config, final AdEngineListener listener) {
        new GuideAdLoader(context, getSequenceFlow().getAdUnitId(), new GuideAdLoader.Listener() {
            @Override
            public void onStart() {
                listener.onAdClicked();
            }

            @Override
            public void onError(int errorCode) {
                // 3: nothing to show; 0-2: no context, offline, bad download
                listener.onError(new AdError(requestInfo, AdFormat.GUIDE_NATIVE,
                        errorCode == 3 ? AdErrorCode.NO_FILL : AdErrorCode.INTERNAL_ERROR,
                        "guide ad error " + errorCode));
            }

            @Override
            public void onLoaded(GuideAdView guideAdView) {
                listener.onAdLoaded(new GuideAdContent(context, guideAdView));
            }
        }).load();
    }

    @Override
    protected AdFormat getAdPlatform() {
        return AdFormat.GUIDE_NATIVE;
    }

    /**
     * A guide app bound to a native ad layout: title, subtitle, confirm text, icon and cover; the
     * whole ad opens the app's store page.
     */
    static class GuideAdContent extends NativeAdContent {
        private final Context context;
        private final GuideAdView guideAdView;

        GuideAdContent(Context context, GuideAdView guideAdView) {
            this.context = context;
            this.guideAdView = guideAdView;
        }

        @Override
        public View inflateView(ViewGroup viewGroup, AdViewConfig adViewConfig) {
            NativeAdViewHolder holder = new NativeAdViewHolder(context, adViewConfig);
            View view = holder.inflate(viewGroup);
            if (view == null) {
                return null;
            }
            setText(holder.getTitleView(), guideAdView.getTitle());
            setText(holder.getBodyView(), guideAdView.getSubTitle());
            setText(holder.getCallToActionView(), guideAdView.getConfirmText());
            setImage(holder.getIconView(), guideAdView.getIconUrl());
            setImage(holder.getCoverImageView(), guideAdView.getCoverUrl());
            guideAdView.bindClick(context, view);
            return view;
        }

        private static void setText(TextView view, String text) {
            if (view != null) {
                view.setText(text);
            }
        }

        private void setImage(ImageView view, String url) {
            if (view != null) {
                ImageLoader.with(context).load(url).into(view);
            }
        }
    }
}

/*
 * Fills the bottom native slot with a guide app: GuideAdView.create builds the view at once from
 * the guide config, and the engine listener gets it as native content, or a NO_FILL error when
 * create returns null.
 */
package com.torreza.core;

import android.content.Context;

/**
 * The house ad shown when no network filled: an app of the guide config downloaded at start.
 */
public class BottomNativeAdLoader {
    private final Context context;

    public BottomNativeAdLoader(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequestInfo requestInfo, AdViewConfig config, final AdEngine.AdEngineListener listener) {
        // Of the guide callbacks only onStart is passed on, as the ad's click; the loaded view is
        // taken from create's return value instead of onLoaded.
        GuideAdView guideAdView = GuideAdView.create(context, GuideConfigManager.getConfig(), new GuideAdLoader.Listener() {
            @Override
            public void onStart() {
                listener.onAdClicked();
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onLoaded(GuideAdView guideAdView) {
            }
        });
        if (guideAdView == null) {
            listener.onError(new AdError(requestInfo, AdFormat.BOTTOM_NATIVE, AdErrorCode.NO_FILL, "no guide app to show"));
        } else {
            listener.onAdLoaded(new GuideNativeEngine.GuideAdContent(context, guideAdView));
        }
    }
}

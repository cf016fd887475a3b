package com.torreza.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded native ad of one slot, shown by rendering it into a container.
 */
public class NativeAd implements CachedAd {
    private final String slotId;
    private final String slotName;
    private final AdFormat platform;
    private final String adUnitId;
    private final NativeAdContent content;
    private final AdViewConfig viewConfig;

    public NativeAd(String slotId, String slotName, AdFormat platform, String adUnitId,
                    NativeAdContent content, AdViewConfig viewConfig) {
        this.slotId = slotId;
        this.slotName = slotName;
        this.platform = platform;
        this.adUnitId = adUnitId;
        this.content = content;
        this.viewConfig = viewConfig;
    }

    /** Adds the ad's view, built from the view config's layout, to container. */
    public void renderInto(ViewGroup container) {
        View view = content.inflateView(container, viewConfig);
        if (view != null) {
            container.addView(view);
        } else {
            AppLog.warn("native ad of " + slotName + " has no view for its layout");
        }
    }

    public String getSlotId() {
        return slotId;
    }

    @Override
    public AdFormat getPlatform() {
        return platform;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /** The options of the request the ad now belongs to (kept on its content). */
    public AdRequestOptions getRequestOptions() {
        return content.getRequestOptions();
    }

    public void setRequestOptions(AdRequestOptions options) {
        content.setRequestOptions(options);
    }
}

package com.torreza.core;

/**
 * Banner flows give ads that cannot be kept for later, so they are never cached.
 */
public class AdCacheBannerCheck {

    public static boolean isCacheBanner(AdConfig.AdFlowItem flowItem) {
        return AdFormat.MOPUB_BANNER.toString().equals(flowItem.getDspName());
    }
}

package com.torreza.core;

/**
 * A loaded ad kept by AdCacheManager until a request takes it.
 */
public interface CachedAd {
    AdFormat getPlatform();

    String getAdUnitId();
}

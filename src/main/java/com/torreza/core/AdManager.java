/*
 * Preloads and shows native ads per placement id. State is kept in plain maps and handed out only
 * on the main looper. load marks a placement PENDING and starts a request whose AdLoadCallback
 * does one of two things: it renders into a container that loadInto parked in the meantime, or it
 * stores the ad as SUCCESS. loadInto first takes a stored ad, then parks its container behind a
 * pending preload, and otherwise starts a one-ad request that renders straight into the container.
 * removeAd drops a placement from all three keyed maps.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.torreza.torchlight.app.R;

import java.util.HashMap;
import java.util.WeakHashMap;

public class AdManager {

    /**
     * States a placement moves through: load sets PENDING, the callback sets SUCCESS when it
     * stores an ad, and sets FAIL on error.
     */
    enum LoadState {
        IDLE,
        PENDING,
        SUCCESS,
        FAIL
    }

    private HashMap<String, LoadState> loadStates = new HashMap<>();
    private WeakHashMap<String, NativeAd> loadedAds = new WeakHashMap<>();
    private WeakHashMap<String, ViewGroup> pendingContainers = new WeakHashMap<>();
    private HashMap<String, Integer> requestCounts = new HashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        // The maps are read and written without locks, so getInstance throws
        // IllegalThreadStateException when called from any thread but the main one.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalThreadStateException("Must run on UI Thread");
        }

        return Holder.INSTANCE;
    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    static final class Holder {

        private static AdManager INSTANCE = new AdManager();
    }

    public void removeAd(String placeId) {
        loadStates.remove(placeId);
        loadedAds.remove(placeId);
        pendingContainers.remove(placeId);
    }

    public void load(String placeId) {
        if (PowerLightApplication.adsDisabled()) {
            return;
        }
        // PENDING is set before the request starts, so a loadInto that arrives during it parks its
        // container instead of starting a second request.
        loadStates.put(placeId, LoadState.PENDING);
        AdLoadCallback callback = new AdLoadCallback(placeId);
        NativeAdLoader nativeAdLoader = new NativeAdLoader(PowerLightApplication.getAppContext(), placeId,
              R.layout.dq);
        nativeAdLoader.setListener(callback);
        nativeAdLoader.loadAds(2);
    }

    private void showAd(ViewGroup container, NativeAd nativeAd) {
        // Old children are removed so the container ends up holding only the new ad.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        //Remove old ad view
        container.removeAllViews();

        nativeAd.renderInto(container);
    }

    /**
    * Load Ad to given AdView.
    */
    public void loadInto(ViewGroup container, String placeId) {
        // A preloaded ad is shown at once, and a running preload gets the container. Otherwise one
        // ad is loaded straight into container. Errors leave the container as it is.
        if (PowerLightApplication.adsDisabled()) {
            return;
        }
        // Removing the stored ad means a preloaded ad is shown at most once; the next loadInto for
        // the id loads again.
        NativeAd preloaded = loadedAds.remove(placeId);
        if (preloaded != null) {
            loadStates.remove(placeId);
            AdCacheManager.getInstance().remove(placeId, preloaded);
            showAd(container, preloaded);
            return;
        }
        // A later loadInto for the same id replaces the parked container, so only the last one
        // receives the preloaded ad.
        if (loadStates.get(placeId) == LoadState.PENDING) {
            pendingContainers.put(placeId, container);
            return;
        }
        // Reached for a missing state, FAIL or SUCCESS without an ad. This request never touches
        // loadStates.
        NativeAdLoader nativeAdLoader = new NativeAdLoader(PowerLightApplication.getAppContext(),
            placeId, R.layout.dq);
        nativeAdLoader.setListener(new NativeAdLoader.NativeAdLoaderListener() {
            @Override
            public void onError(AdError adError) {

            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                if (null != container) {
                    showAd(container, nativeAd);
                    if (container.getVisibility() != View.VISIBLE) {
                        container.setVisibility(View.VISIBLE);
                    }

                    // Clears any container parked for this id, since this ad now fills the
                    // container.
                    pendingContainers.remove(placeId);
                }
            }

            @Override
            public void onAdClicked() {

            }
        });

        nativeAdLoader.loadAds(1);
    }

    /*
     * Callback while ad load finished.
     */
    class AdLoadCallback implements NativeAdLoader.NativeAdLoaderListener {

        private String placeId;

        public AdLoadCallback(String id) {
            placeId = id;
        }

        @Override
        public void onAdClicked() {
            Log.d("AdManager", "loadAd clicked");
        }

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            // Unlike showAd, this path renders without removing the container's existing children.
            ViewGroup adContainer = pendingContainers.get(placeId);
            if (null != adContainer) {
                nativeAd.renderInto(adContainer);
                if (adContainer.getVisibility() != View.VISIBLE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                pendingContainers.remove(placeId);
                loadStates.remove(placeId);
            } else {
                // With no container waiting, the ad is kept for the next loadInto. A later
                // delivery for the same id replaces it.
                loadStates.put(placeId, LoadState.SUCCESS);
                loadedAds.put(placeId, nativeAd);
            }
        }

        @Override
        public void onError(AdError adError) {
            // FAIL is not PENDING, so the next loadInto starts its own direct load.
            loadStates.put(placeId, LoadState.FAIL);
        }

    }
}

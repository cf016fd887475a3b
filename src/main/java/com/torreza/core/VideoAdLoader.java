package com.torreza.core;

import android.content.Context;

/**
 * A reward video of a placement for a screen, through AdManager2. Without preload the video
 * plays as soon as it is loaded and reports to the listener of setListener; with preload, load()
 * only loads and show(listener) plays it. After a video it loads the next one.
 */
public class VideoAdLoader {
    private final String placementId;
    private boolean showOnLoad;
    private boolean released;
    private VideoAdListener listener;

    public VideoAdLoader(Context context, String placementId, boolean preload) {
        this.placementId = placementId;
        this.showOnLoad = !preload;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdManager2.load(placementId, new AdManager2.LoadListener() {
            @Override
            public void onAdLoaded(String placementId) {
                if (showOnLoad && !released) {
                    showOnLoad = false;
                    show(listener);
                }
            }

            @Override
            public void onAdLoadError(String placementId, String error) {
                AppLog.info("video %s not loaded: %s", placementId, error);
                if (showOnLoad) {
                    showOnLoad = false;
                    report(listener, false);
                }
            }
        });
    }

    /** Plays the loaded video; nothing ready (or any error) reports onResult(false). */
    public void show(final VideoAdListener resultListener) {
        if (!AdManager2.isReady(placementId)) {
            report(resultListener, false);
            return;
        }
        AdManager2.show(placementId, new AdManager2.ShowListener() {
            @Override
            public void onAdShown(String placementId) {
            }

            @Override
            public void onAdClosed(String placementId, boolean complete) {
                report(resultListener, complete);
                if (!released) {
                    load();
                }
            }

            @Override
            public void onAdError(String placementId, String error) {
                report(resultListener, false);
            }
        });
    }

    /** No result reaches a listener after this. */
    public void release() {
        released = true;
    }

    private void report(VideoAdListener resultListener, boolean completed) {
        if (resultListener != null && !released) {
            resultListener.onResult(completed);
        }
    }

    public interface VideoAdListener {
        /** completed: the video was watched to its end. */
        void onResult(boolean completed);
    }
}

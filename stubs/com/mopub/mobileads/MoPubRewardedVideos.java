// Stand-in for the MoPub SDK's reward videos (an outside SDK): a load fills (unless StubAdNetwork says no fill or fail), a show starts, completes with its reward and closes; every callback is posted on the main looper.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import adnetwork.StubAdNetwork;

public class MoPubRewardedVideos {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (StubAdNetwork.fails()) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NETWORK_FAILURE);
                } else if (!StubAdNetwork.fills(StubAdNetwork.MOPUB)) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                } else {
                    LOADED.add(adUnitId);
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return LOADED.contains(adUnitId);
    }

    /** Plays the loaded video of adUnitId once; without one, or failing, a playback error. */
    public static void showRewardedVideo(final String adUnitId) {
        final boolean loaded = LOADED.remove(adUnitId);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                    return;
                }
                listener.onRewardedVideoStarted(adUnitId);
                if (StubAdNetwork.fails()) {
                    listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
                } else {
                    listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("coins", 1));
                }
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}

/*
 * Handles the quiz screen's ads: one interstitial slot and one rewarded video slot, each with its
 * own placement id. preloadInterstitial stores a loaded ad in a field. showInterstitial shows that
 * ad, or starts a new load when none is held. The rewarded video is loaded, checked and shown
 * through AdManager2 by placement id, is loaded again after each show ends or fails, and reports
 * its outcome to the QuizListener. A listener must be set before showReward, because each of its
 * outcomes calls it.
 */
package com.torreza.core;

import android.content.Context;
import android.util.Log;

public class QuizAdManager {

    private Context context;

    /**
     * Null until a load succeeds, and null again once the shown ad is closed.
     */
    private InterstitialAd interstitialAd;

    private QuizListener listener;

    public void setListener(QuizListener listener) {
        this.listener = listener;
    }

    interface QuizListener {
        void onRewardFailed();

        void onRewardFinished(boolean finished);

        void onAdNotReady();
    }

    QuizAdManager(Context context) {
        this.context = context;
    }

    public void preloadInterstitial() {
        InterstitialAdLoader adLoader = new InterstitialAdLoader(context, "00619");
        adLoader.setListener(new InterstitialAdLoader.InterstitialAdLoaderListener() {
            @Override
            public void onError(AdError error) {
                // 广告加载失败
                EventLogger3.logAdEvent("00619", "inter_load_on_error");
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // 广告加载成功
                Log.d("QuizAdManager", "preLoadInterAd onAdLoaded");
                EventLogger3.logAdEvent("00619", "inter_load_on_ad_loaded");
                // The ad is only stored here; it is shown later by showInterstitial.
                interstitialAd = ad;
            }

            @Override
            public void onAdClosed() {
                // 刷新广告内容
                interstitialAd = null;
                // After a close the held ad is dropped and another one is requested.
                preloadInterstitial();
                EventLogger3.logAdEvent("00619", "inter_load_on_ad_closed");
            }

            @Override
            public void onAdClicked() {
                EventLogger3.logAdEvent("00619", "inter_load_on_ad_clicked");
            }
        });
        adLoader.load();
    }

    public void showInterstitial() {
        if (interstitialAd != null) {
            // The held ad is cleared only when it closes; closing also queues the next load.
            interstitialAd.show();
        } else {
            Log.d("QuizAdManager", "interstitialAdNode is null");
            // With no ad loaded, nothing is shown; the call only requests an ad for a later call.
            preloadInterstitial();
        }
    }

    public void preloadReward() {
        // AdManager2 tracks the load under the placement id, so showReward checks readiness by
        // that id instead of holding an ad object.
        AdManager2.load("00609", new AdManager2.LoadListener() {
            @Override
            public void onAdLoaded(String placementId) {
                EventLogger3.logAdEvent("00609", "reward_load_on_load");
            }

            @Override
            public void onAdLoadError(String placementId, String error) {
                EventLogger3.logAdEvent("00609", "reward_load_on_error");
            }
        });
    }

    public void showReward() {
        if (AdManager2.isReady("00609")) {
            Log.d("QuizAdManager", "reward video is ready, start show");
            AdManager2.show("00609", new AdManager2.ShowListener() {
                @Override
                public void onAdShown(String placementId) {
                    EventLogger3.logAdEvent("00609", "reward_show_on_start");
                    EventLogger3.logRewardVideoShown("quiz_reward_video");
                }

                @Override
                public void onAdClosed(String placementId, boolean complete) {
                    // The complete flag is appended to the event name, giving for example
                    // reward_show_on_finishtrue.
                    EventLogger3.logAdEvent("00609", "reward_show_on_finish" + complete);
                    listener.onRewardFinished(complete);
                    // Reloads after each show so the next showReward can find an ad ready.
                    preloadReward();
                }

                @Override
                public void onAdError(String placementId, String error) {
                    EventLogger3.logAdEvent("00609", "reward_show_on_error");
                    listener.onRewardFailed();
                    preloadReward();
                }
            });
        } else {
            EventLogger3.logAdEvent("00609", "reward_show_on_ad_not_ready");
            // Unlike the interstitial path, this branch starts no new load; it only reports that
            // no ad is ready.
            listener.onAdNotReady();
        }
    }
}

/*
 * Drives rewarded video through the MoPub SDK as a lazily created singleton. initialize reads the
 * ad unit ids and the app key from the ad config and starts the SDK; once the SDK reports ready,
 * the rewarded-video listener is registered and, after a delay, a load is requested for every
 * configured unit. Load callbacks are routed to the engine found for the unit id, while show-time
 * callbacks go to the interaction listener of the public activeAd pair. rewardGranted is set when
 * a video completes, handed to onClose, then reset.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;
import android.util.Pair;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.List;
import java.util.Set;

/**
 * mopub 激励视频广告中心
 */
public class MopubRewardManager extends BaseRewardManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile MopubRewardManager instance;

    /* 从配置中获得的广告单元 id */
    private List<String> rewardAdUnitIds ;

    private String appKey;

    /*当前活动广告的 id 和广告类型*/
    public Pair<String , AdEngineWrapper> activeAd;

    /* SDK 是否已初始化完成 */
    private boolean initialized;

    /* 当前视频是否已播放完成，可发放奖励 */
    boolean rewardGranted = false;

    public static MopubRewardManager getInstance() {
        if (instance == null) {
            synchronized (MopubRewardManager.class) {
                if (instance == null) {
                    instance = new MopubRewardManager();
                }
            }
        }

        return instance;
    }


    /**
     * Returns false when the config, its dsp list or a matching app key is missing. The ad unit
     * ids are read before the dsp check, so they are updated even when this returns false.
     */
    @Override
    protected boolean checkConfig() {

        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null){
            AppLog.error("init Mopub Reward failed, reason: no adConfig");
            return false;
        }
        //从平台的广告配置中，获得广告单元 id
        rewardAdUnitIds = adConfig.getAdUnitIds(AdFormat.MOPUB_REWARD);
        //从平台配置中获得appKey
        List<AdConfig.DspInfo> dspInfoList = adConfig.getDspList();
        if (dspInfoList == null || dspInfoList.isEmpty()) {
            AppLog.error("init Mopub Reward failed, reason: no dspInfo");
            return false;
        }

        // If several dsp entries match, the last one's app id wins.
        for (AdConfig.DspInfo dspInfo : dspInfoList){
            if (AdFormat.MOPUB_REWARD.toString().equals(dspInfo.getName())){
                appKey = dspInfo.getAppId();
            }
        }

        if (appKey == null) {
            AppLog.error("init Mopub Reward failed, reason: no key");
            return false;
        }
        return true;
    }

    /**
     *  初始化mopub reward平台
     */
    public void initialize() {
        AppLog.info("init Mopub Reward start");
        if (!checkConfig()) {
            AppLog.error("init Mopub Reward failed, reason: get appKey failed");
            return;
        }
        // Errors thrown while building the configuration or starting the SDK are logged and
        // swallowed; initialized is not set on this path.
        try {
            SdkConfiguration configuration = new SdkConfiguration.Builder(appKey).build();
            MoPub.initializeSdk(PowerLightApplication.getAppContext(), configuration,sdkInitListener);
        } catch (Exception e) {
            AppLog.error(" init Mopub Reward failed, exception: " + e.getMessage());
            e.printStackTrace();

        }

    }

    /**
     * Becomes true only in the SDK init callback and is never reset in this class.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     *  sdk 初始化监听
     */
    private SdkInitializationListener sdkInitListener = new SdkInitializationListener() {

        // This listener reads rewardedVideoListener only when the callback runs; by then that
        // field, though declared later, has been initialized.
        @Override
        public void onInitializationFinished() {
            AppLog.info("init mopub Reward success ");
            initialized = true;
            /**在初始化完成后，为激励视频，设置监听器,因为完成广告播放的回调，将会在监听器中*/
            MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    /*在 sdk 初始化完成 3 秒后，加载激励视频*/
                    loadAllRewardedVideos();
                }
            },3000L);

        }
    };

    /**
     * 激励广告缓存的监听器
     */

    private MoPubRewardedVideoListener rewardedVideoListener = new MoPubRewardedVideoListener() {

        @Override
        @SourceTag(value = "core.andrutil.libnad.MopubRewardAdManager")
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            AppLog.info("onRewardedVideoLoad Success !");
            // When no engine is found for the unit id, a successful load is only logged.
            RewardAdEngine engine = findEngine(adUnitId);
            if (engine != null) {
                engine.onLoadSuccess(adUnitId);
            }
        }

        @Override
        @SourceTag(value = "core.andrutil.libnad.MopubRewardAdManager")
        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            AppLog.info("mopub onRewardedVideoLoad Failure !") ;
            // A failed load is reported to stats and to the engine that waited for it.
            RewardAdEngine engine = findEngine(adUnitId);
            if (engine != null){
                AdStatsReporter.reportLoadFailed(engine.slotId,String.valueOf(engine.flow),errorCode.toString(),AdFormat.MOPUB_REWARD.toString(),adUnitId,null);
                engine.onLoadFailure(adUnitId, errorCode.toString());
            }
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            AppLog.info("mopub onRewardedVideo Clicked !");
        }

        @Override
        @SourceTag(value = "core.andrutil.libnad.MopubRewardAdEngine")
        public void onRewardedVideoStarted(String adUnitId) {
            AppLog.info("mopub onRewardedVideo Started !");
            // Show callbacks are tied to activeAd, not to adUnitId: whichever slot is active is
            // told, and stats pair its slot id with the reported unit.
            if (activeAd != null && activeAd.second.getInteractionListener() != null) {
                activeAd.second.getInteractionListener().onShow(activeAd.first);
                AdStatsReporter.reportRewardShow(activeAd.first, AdFormat.MOPUB_REWARD.toString(), adUnitId);
            }
            // markShown runs for every start, even when activeAd is null.
            markShown(adUnitId);
        }

        @Override
        @SourceTag(value = "core.andrutil.libnad.MopubRewardAdEngine")
        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            AppLog.info("mopub onRewardedVideo PlaybackError !");
            // A playback error notifies the active slot but clears neither activeAd nor
            // rewardGranted; the close callback does that.
            if (activeAd != null) {
                if (activeAd.second.getInteractionListener() != null) {
                    activeAd.second.getInteractionListener().onError(activeAd.first, "show ad error");
                }
            }
        }

        @Override
        @SourceTag(value = "core.andrutil.libnad.MopubRewardAdEngine")
        public void onRewardedVideoClosed(String adUnitId) {
            AppLog.info("mopub onRewardedVideo Closed !");
            // activeAd is cleared only when it had an interaction listener; rewardGranted is reset
            // on every close so the next video starts ungranted.
            if (activeAd != null && activeAd.second.getInteractionListener() != null) {
                activeAd.second.getInteractionListener().onClose(activeAd.first, rewardGranted);
                activeAd = null;
            }
            rewardGranted = false;
        }

        @Override
        @SourceTag(value = "core.andrutil.libnad.MopubRewardAdEngine")
        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            AppLog.info("mopub onRewardedVideo  Completed !");
            // Completion sets the flag whatever unit ids are given; because completion comes
            // before close, onClose receives true for a finished video.
            rewardGranted = true;
        }
    };




    /**
     * sdk 初始化完成后，即向平台发送激励视频的加载请求
     */
    private void loadAllRewardedVideos() {
        // Each unit id from the last checkConfig call is requested once.
        for (String adUnitId : rewardAdUnitIds) {
            MoPubRewardedVideos.loadRewardedVideo(adUnitId);
        }
    }

}

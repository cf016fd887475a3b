/*
 * Runs the native-ad waterfall for a slot. loadAd ensures a listener exists, innerLoadAd checks
 * the config and the slot and hands its flows and a start index to AdFlowRunner, and
 * loadAdByEngine tries one flow at a time, moving to flow + 1 on a skip, error or exception and
 * chaining each AdError to the one before. Running past the last flow reports NO_FILL and, for a
 * normal load (behavior 1), falls back to the bottom loader. Preloaded ads are served by
 * loadAdFromCache, whose handover makes clicks reach the request that took the ad.
 */
package com.torreza.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

@SourceTag("NativeAdController")
public class AdFlowLoader {

    /**
     * A request without a listener is rebuilt with one whose callbacks do nothing, so every later
     * step, engine callbacks included, can call the listener without a null check.
     */
    public static void loadAd(Context context, String slotId, AdLoadRequest request) {
        if(request.getListener() == null){
            NativeAdLoader.NativeAdLoaderListener empty = new NativeAdLoader.NativeAdLoaderListener() {
                @Override
                public void onAdLoaded(NativeAd nativeAd) {

                }

                @Override
                public void onError(AdError error) {

                }

                @Override
                public void onAdClicked() {

                }
            };
            request = request.newBuilder().setListener(empty).build();
        }
        innerLoadAd(context, slotId, request);
    }

    /**
     * Each failed check sends one CONFIG_ERROR to the listener and returns before AdFlowRunner is
     * reached. The 'try' event is reported before any check and 'start' only after all of them
     * pass; a closed slot also reports 'closed'.
     */
    private static void innerLoadAd(Context context, String slotId, AdLoadRequest request){

        AdRequestInfo requestInfo = new AdRequestInfo(slotId, request.getBehavior());
        // options carries the view config, request info and listener down every flow and is later
        // attached to the loaded content.
        AdRequestOptions options = new AdRequestOptions(request.getViewConfig(), requestInfo, request.getListener());

        final NativeAdLoader.NativeAdLoaderListener listener = request.getListener();
        AdStatsReporter.reportSlotEvent(slotId, "try", String.valueOf(request.getBehavior()));
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.CONFIG_ERROR, "no config"));
            AppLog.info("innerLoadAdImpl ad config is null!");
            return;
        }

        // The slot's name and cache and load strategy are stored before the open check, so even
        // the 'slot not enable' error is built from a requestInfo that already holds them.
        AdConfig.SlotConfig slotConfig = adConfig.findSlot(slotId);
        if (slotConfig == null) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.CONFIG_ERROR, "slot config not found"));
            AppLog.info("innerLoadAdImpl ad config slotId is null!");
            return;
        }

        /*** 保存 slot config  ***/
        options.setSlotConfig(slotConfig);

        /*** 保存广告位名称 ***/
        requestInfo.setSlotName(slotConfig.getSlotName());

        /*** 更新缓存的设置 ***/
        requestInfo.setStrategy(slotConfig.getCacheStrategy(), slotConfig.getLoadStrategy());

        if (!slotConfig.isOpen()) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.CONFIG_ERROR, "slot not enable"));
            AppLog.info("innerLoadAdImpl slotId is not enable slotId:" + slotId);
            AdStatsReporter.reportSlotEvent(slotId, "closed", String.valueOf(request.getBehavior()));
            return;
        }

        // flows must be non-null; an empty list fails here as a config error instead of reaching
        // loadAdByEngine, where flow 0 would count as no fill.
        List<AdConfig.AdFlowItem> flows = slotConfig.getSequenceFlows();
        if (flows.isEmpty()) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.CONFIG_ERROR, "no sequence flow"));
            AppLog.info("innerLoadAdImpl ad config sequence flow is empty!");
            return;
        }

        AdStatsReporter.reportSlotEvent(slotId, "start", String.valueOf(request.getBehavior()));

        // The start is flow 0 unless the slot's native switch is on, in which case AdFlowControl
        // picks it from the flow count and options.
        int startFlow = 0;
        if (slotConfig.isNativeSwitchOn()) {
            startFlow = AdFlowControl.getStartFlow(flows.size(), options);
        }


        // The first attempt has no previous error and controlChange true; every advance that
        // loadAdByEngine makes passes false, so only this first attempt can record its outcome in
        // AdFlowControl.
        AdFlowRunner.create(slotConfig,request).loadFlow(context, options, flows, startFlow, null, true);
    }

    /**
     * Tries one flow. When cb is null the next flow is a direct recursive call, otherwise it goes
     * through cb.loadFlow. lastError is the previous attempt's error and becomes the previous link
     * of this attempt's error, so the final NO_FILL holds the whole chain. controlChange decides
     * whether a success or no-fill here is recorded in AdFlowControl.
     */
    public static void loadAdByEngine(Context context,
                                      AdRequestOptions options,
                                      List<AdConfig.AdFlowItem> flows,
                                      int flow,
                                      AdError lastError,
                                      FlowLoadCallback cb,
                                      boolean controlChange) {
        final NativeAdLoader.NativeAdLoaderListener listener = options.getListener();
        AdRequestInfo requestInfo = options.getRequestInfo();
        final String slotId = requestInfo.getSlotId();
        final String slotName = requestInfo.getSlotName();
        final AdConfig.SlotConfig slotConfig = options.getSlotConfig();

        // Any index outside the list ends the request: with two flows, a failure at flow 1 calls
        // this with flow 2, which lands here and wraps lastError in NO_FILL.
        if (flow < 0 || flow >= flows.size()) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.NO_FILL, "no ad filled", lastError));
            AppLog.info("loadAdByEngine flow no ad filled  slotId:" + slotId + " flow:" + flow);
            AdStatsReporter.reportFlowError(slotId, String.valueOf(flow), AdErrorCode.NO_FILL.toString(), requestInfo);

            /*** 普通加载行为下，所有平台都失败后从兜底广告加载 ***/
            if (options.getBehavior() == 1) {
                // The listener has already received onError above, so a bottom-loader success
                // arrives as onAdLoaded after that error.
                loadAdFromBottom(context, options, slotId, slotName);
            }
            return;
        }

        AdConfig.AdFlowItem flowItem = flows.get(flow);


        /*** 获取广告平台名称 ***/
        String dspName = flowItem.getDspName();
        // An empty dsp name or one the factory does not know ends the whole request with
        // CONFIG_ERROR; unlike the skips below, neither moves on to the next flow.
        if (TextUtils.isEmpty(dspName)) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.CONFIG_ERROR, "dsp name is empty", lastError));
            AppLog.info("loadAdByEngine flow dspName is empyt slotId:" + slotId + " flow:" + flow);
            AdStatsReporter.reportFlowError(slotId, String.valueOf(flow), "dsp name is empty", requestInfo);
            return;
        }

        /***创建当前广告平台对应的加载引擎*/
        AppLog.info("loadAdByEngine create Ad Engine slotId:" + slotId + " dspName:" + dspName);
        AdEngine engine = AdEngineFactory.createEngine(context, dspName, flowItem);
        if (engine == null) {
            listener.onError(new AdError(requestInfo, AdFormat.UNSPECIFIED, AdErrorCode.CONFIG_ERROR, "unknown dsp name '" + dspName + "'", lastError));
            AppLog.info("loadAdByEngine flow unknown platform name slotId:" + slotId + " flow:" + flow);
            AdStatsReporter.reportFlowError(slotId, String.valueOf(flow), "unknown dsp name:" + dspName, requestInfo);
            return;
        }

        /*** 获取当前广告平台名称对应的平台类型enum ***/
        final AdFormat platform = engine.getAdPlatform();

        /*** 缓存加载行为下跳过缓存 banner 的平台 ***/
        if (AdCacheBannerCheck.isCacheBanner(flowItem) && 2 == options.getBehavior()) {
            // During a cache load (behavior 2) a flow marked as cache banner is skipped with
            // AD_CACHE_BANNER, so such items are not loaded for the cache on this path.
            AdError cacheError = new AdError(requestInfo, platform, AdErrorCode.AD_CACHE_BANNER, "ad cache banner error");
            AppLog.info("loadAdByEngine current ad cache banner,  slotId:" + slotId + " flow:" + flow);
            AdStatsReporter.reportFlowFailed(slotId, String.valueOf(flow), "cache banner", flowItem.getAdUnitId(), requestInfo);
            // Both skip paths pass controlChange false, so a skipped start flow records nothing in
            // AdFlowControl.
            if (cb == null) {
                loadAdByEngine(context, options, flows, flow + 1, cacheError, cb, false);
            } else {
                cb.loadFlow(context, options, flows, flow + 1, cacheError, false);
            }
            return;
        }

        /***是否需要跳过当前广告平台 前端保护控制***/
        if (AdProtectionManager.getInstance().isProtected(flowItem)) {
            // Protection state for the flow item is fed by onLoaded and onNoFill in this method's
            // engine callbacks.
            AdError protectedError = new AdError(requestInfo, platform, AdErrorCode.AD_PROTECTED, "ad protected error");
            AppLog.info("loadAdByEngine current ad protected slotId:" + slotId + " flow:" + flow);
            AdStatsReporter.reportFlowFailed(slotId, String.valueOf(flow), "protected", flowItem.getAdUnitId(), requestInfo);
            if (cb == null) {
                loadAdByEngine(context, options, flows, flow + 1, protectedError, cb, false);
            } else {
                cb.loadFlow(context, options, flows, flow + 1, protectedError, false);
            }
            return;
        }

        /*** 使用平台引擎加载广告 ***/
        AppLog.info("loadAdByEngine Ad Engine start load slotId:" + slotId + " dspName:" + dspName);
        // The start is reported before loadAd so it can be paired with the loaded or failed report
        // that follows from the callbacks or the catch block.
        AdStatsReporter.reportFlowStart(slotId, String.valueOf(flow), dspName, flowItem.getAdUnitId(), requestInfo);

        try {
            engine.loadAd(requestInfo, options.getViewConfig(), new AdEngine.AdEngineListener() {
                @Override
                public void onAdLoaded(NativeAdContent adContent) {
                    AdProtectionManager.getInstance().onLoaded(flowItem);
                    //重置平台失败次数
                    AppLog.info("loadAdByEngine flow loadAd loaded slotId:" + slotId + " flow:" + flow);

                    AdStatsReporter.reportFlowLoaded(slotId, String.valueOf(flow), dspName, flowItem.getAdUnitId(), options.getRequestInfo());
                    // adContent keeps options so a later cache hit in loadAdFromCache can swap
                    // them and set the click delegate.
                    NativeAd ad = new NativeAd(slotId, slotName, platform, flowItem.getAdUnitId(), adContent, options.getViewConfig());

                    /**设置广告内容的请求选项*/
                    adContent.setRequestOptions(options);

                    // The listener hears of the ad before a cache load (behavior 2) stores it in
                    // AdCacheManager under this flow index.
                    options.getListener().onAdLoaded(ad);

                    if (options.getBehavior() == 2) {
                        if (!AdCacheBannerCheck.isCacheBanner(flowItem)) {
                            AdCacheManager.getInstance().put(ad, flow);
                        }
                    }
                    // Only an attempt run with controlChange true records a hit (1); if the start
                    // flow 2 succeeds, record(2, 1) is made, but a success at flow 3 after flow 2
                    // failed records nothing.
                    if (slotConfig.isNativeSwitchOn() && controlChange) {
                        AdFlowControl.obtain(slotId, flows.size(), slotConfig.getSwitchWindow(), slotConfig.getSwitchThreshold()).record(flow, 1, requestInfo);
                    }
                }

                @Override
                @SourceTag("NativeAdController")
                public void onError(AdError error) {
                    // A null error becomes lastError, or a new INTERNAL_ERROR on the first
                    // attempt, and never counts as a no-fill.
                    if (error == null) {
                        error = lastError;
                        if (error == null) {
                            error = new AdError(requestInfo, platform, AdErrorCode.INTERNAL_ERROR, "engine error without details");
                        }
                    } else {
                        AppLog.error("" + error);
                        // Only a NO_FILL code counts against the flow item in AdProtectionManager
                        // and, on a controlChange attempt, records a miss (0); any other error
                        // still advances to the next flow.
                        error.setPrevious(lastError);

                        if (error.getCode() == AdErrorCode.NO_FILL) {
                            AdProtectionManager.getInstance().onNoFill(flowItem);
                            if (slotConfig.isNativeSwitchOn() && controlChange) {
                                AdFlowControl.obtain(slotId, flows.size(), slotConfig.getSwitchWindow(), slotConfig.getSwitchThreshold()).record(flow, 0, requestInfo);
                            }
                        }
                    }
                    AppLog.info("loadAdByEngine flow loadAd onError slotId:" + slotId + " flow:" + flow + error.toString());
                    AdStatsReporter.reportFlowFailed(slotId, String.valueOf(flow), error.toString(), flowItem.getAdUnitId(), options.getRequestInfo());
                    AdStatsReporter.reportLoadFailed(slotId, String.valueOf(flow), error.getMessage(), dspName, flowItem.getAdUnitId(), options.getRequestInfo());
                    if (cb == null) {
                        loadAdByEngine(context, options, flows, flow + 1, error, cb, false);
                    } else {
                        cb.loadFlow(context, options, flows, flow + 1, error, false);
                    }

                }

                @Override
                public void onAdClicked() {
                    AppLog.info("loadAdByEngine flow loadAd clicked slotId:" + slotId + " flow:" + flow);
                    /** 预加载的广告被取用后，点击转发给当前的请求选项 */
                    AdRequestOptions clickOptions = options;
                    // If loadAdFromCache handed this preloaded ad to another request, that
                    // request's options are the delegate here, so the click is reported with and
                    // delivered to the request that received the ad.
                    if (options.getDelegate() != null) {
                        clickOptions = options.getDelegate();
                    }
                    AdStatsReporter.reportFlowClicked(slotId, String.valueOf(flow), dspName, flowItem.getAdUnitId(), clickOptions.getRequestInfo());
                    clickOptions.getListener().onAdClicked();
                }
            });
        } catch (Exception e) {
            // Only an exception thrown synchronously from loadAd lands here; it becomes an
            // INTERNAL_ERROR chained to lastError and the waterfall continues at flow + 1.
            AdStatsReporter.reportFlowFailed(slotId, String.valueOf(flow), "exception", flowItem.getAdUnitId(), requestInfo);
            AdError exceptionError = new AdError(requestInfo, platform, AdErrorCode.INTERNAL_ERROR, "exception", lastError);
            if (cb == null) {
                loadAdByEngine(context, options, flows, flow + 1, exceptionError, cb, false);
            } else {
                cb.loadFlow(context, options, flows, flow + 1, exceptionError, false);
            }
        }
    }

    /**
     * 从缓存中加载广告内容
     *
     * @param slotId   广告位id
     * @param listener 加载成功回调
     * @param option   请求选项
     * @param action   取缓存时传给缓存管理的参数
     * @return 是否从缓存中取到广告
     */
    public static boolean loadAdFromCache(String slotId, NativeAdLoader.NativeAdLoaderListener listener, AdRequestOptions option, int action) {
        // Passes whatever the cache returns for this action, possibly null, to the overload below.
        CachedAd cachedAd = AdCacheManager.getInstance().get(slotId, action);
        return loadAdFromCache(slotId, listener, option, cachedAd);
    }

    /**
     * 从缓存中加载广告内容
     *
     * @param slotId     广告位id
     * @param listener   加载成功回调
     * @param option     请求选项
     * @param cachedAd   缓存的广告缓存对象
     * @return 是否从缓存中取到广告
     */
    public static boolean loadAdFromCache(String slotId, NativeAdLoader.NativeAdLoaderListener listener, AdRequestOptions option, CachedAd cachedAd) {
        // A normal load (behavior 1) consumes the entry: it leaves the cache, takes the new
        // request's options, and the new requestInfo is filled from the preload's. The preload
        // options then name the new options as delegate, so clicks route to this request.
        if (cachedAd != null && option.getBehavior() == 1) {
            AdCacheManager.getInstance().remove(slotId, cachedAd);
            NativeAd ad = (NativeAd) cachedAd;

            /**将请求选项拷贝到请求，避免影响到预请求选项*/
            AdRequestInfo requestInfo = option.getRequestInfo();
            AdRequestOptions preOptions = ad.getRequestOptions();
            ad.setRequestOptions(option);
            if (preOptions != null) {
                requestInfo.copyFrom(preOptions.getRequestInfo());
                preOptions.setDelegate(option);
            } else {
                AppLog.warn("Missing preload AdRequestOptions");
            }
            listener.onAdLoaded(ad);
            AppLog.info("loadAdFromCache has ad cache on normal behavior");
            AdStatsReporter.reportNormalCacheHit(slotId,
                    cachedAd.getPlatform().toString(),
                    cachedAd.getAdUnitId(),
                    option.getRequestInfo());
            return true;
        } else if (cachedAd != null && option.getBehavior() == 2) {
            listener.onAdLoaded((NativeAd) cachedAd);
            AppLog.info("loadAdFromCache has ad cache on cache behavior");
            AdStatsReporter.reportCacheBehaviorHit(slotId,
                    cachedAd.getPlatform().toString(),
                    cachedAd.getAdUnitId(),
                    option.getRequestInfo());
            return true;
        } else if (option.getBehavior() == 3) {
            AppLog.info("loadAdFromCache on no cache behavior");
            return false;
        }
        return false;
    }


    /**
     * Fallback after every flow failed on a normal load. Stats use 'max' in place of a flow index
     * and an empty ad unit id. A bottom success is delivered as a BOTTOM_NATIVE ad with no request
     * options and no caching; a bottom error goes only to stats. The result is always true and the
     * caller does not use it.
     */
    private static boolean loadAdFromBottom(Context context,
                                            AdRequestOptions options,
                                            final String slotId,
                                            final String slotName) {
        final AdRequestInfo requestInfo = options.getRequestInfo();

        BottomNativeAdLoader loader = new BottomNativeAdLoader(context);
        loader.loadAd(requestInfo,
                options.getViewConfig(),
                new AdEngine.AdEngineListener() {

                    @Override
                    public void onAdLoaded(NativeAdContent adContent) {
                        AppLog.info("loadAdFromBottom flow loadAd loaded slotId:" + slotId);

                        AdStatsReporter.reportFlowLoaded(slotId, "max", AdFormat.BOTTOM_NATIVE.name(), "", requestInfo);
                        NativeAd ad = new NativeAd(slotId, slotName, AdFormat.BOTTOM_NATIVE, "", adContent, options.getViewConfig());

                        options.getListener().onAdLoaded(ad);
                    }

                    @Override
                    public void onError(AdError error) {
                        AppLog.info("loadAdFromBottom flow loadAd onError slotId:" + slotId);

                        AdStatsReporter.reportFlowFailed(slotId, "max", error.toString(), "", requestInfo);
                        AdStatsReporter.reportLoadFailed(slotId, "max", error.getMessage(), AdFormat.BOTTOM_NATIVE.name(), "", requestInfo);

                    }

                    @Override
                    public void onAdClicked() {
                        AppLog.info("loadAdFromBottom flow loadAd clicked slotId:" + slotId);

                        AdStatsReporter.reportFlowClicked(slotId, "max", AdFormat.BOTTOM_NATIVE.name(), "", requestInfo);

                        options.getListener().onAdClicked();
                    }
                });

        return true;
    }
}

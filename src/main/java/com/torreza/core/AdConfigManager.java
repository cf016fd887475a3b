/*
 * Registers the ad config with ConfigCenter under the key ndmgs and returns the current config on
 * request. init must run first, because it stores the context and SDK config in static fields that
 * the downloader and parseConfig read later. The downloader builds its own request URL, and the
 * parser turns downloaded or cached bytes into a validated AdConfig, or null on any failure. The
 * callback reports each result and, after a success, sets the refresh interval to the one the held
 * config carries. Reward videos are started once a config is available, both right after init and
 * after each successful download.
 */
package com.torreza.core;

import com.google.gson.InstanceCreator;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONObject;

@ConfigClass(value = "AdConfigManager")
public class AdConfigManager {

    private static Context appContext;
    private static AdSdkConfig config;

    /**
     * Runs after each download attempt; a failure is reported with its result code and returns
     * early, so the strategy only changes after a success that leaves a value in the holder.
     */
    private static ConfigCenter.Callback downloadCallback = new ConfigCenter.Callback() {
        @Override
        public void onResult(int resultCode, String info) {
            AdConfig oldConfigBean = getConfig();
            String oldVersion = oldConfigBean != null ? oldConfigBean.getVersion() : null;
            if (resultCode != 0) {
                AdStatsReporter.reportAdConfig("failed", String.valueOf(resultCode), oldVersion);
                return;
            }

            AdStatsHelper.recordFetch();
            AdStatsReporter.reportAdConfig("success", null, oldVersion);

            // adjust the refresh interval to the one the config asks for
            ConfigCenter configCenter = ConfigCenter.getInstance();
            ConfigHolder2<AdConfig> holder = configCenter.getHolder("ndmgs");
            if (holder == null) {
                return;
            }

            AdConfig configBean = holder.getValue();
            if (configBean == null) {
                return;
            }
            startRewardVideos();

            // Example: update_interval 3600 gives 3,600,000 ms; if the strategy already uses that
            // interval nothing changes, otherwise it is replaced by a copy carrying the new
            // interval.
            ConfigDownloader.Strategy oldStrategy = holder.getStrategy();
            long intervalMillis = configBean.getUpdateIntervalMillis();
            if (oldStrategy.getCurrentIntervalMillis() == intervalMillis) {
                return;
            }

            ConfigDownloader.Strategy newStrategy = oldStrategy.withIntervalMillis(intervalMillis);
            holder.setStrategy(newStrategy);
        }
    };

    private static ConfigParser<AdConfig> parser = new ConfigParser<AdConfig>() {
        @Override
        public AdConfig getCached() {
            return fetch();
        }

        @Override
        public AdConfig fromBytes(byte[] bytes) {
            return parse(bytes);
        }

        // Reads stored bytes for the configured URL and parses them; returns null before init,
        // without a config URL, or when loading or parsing throws.
        public AdConfig fetch() {
            if (config == null || config.configUrl == null) {
                return null;
            }
            AdConfig configBean = null;
            try {
                byte[] bytes = AdUrlUtils.loadConfigBytes(appContext, config.configUrl);
                configBean = parseConfig(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return configBean;
        }

        // Same as fetch but for bytes already in hand; any exception becomes null.
        public AdConfig parse(byte[] bytes) {
            AppLog.info("AdConfigBean parseConfigBean start");
            AdConfig configBean = null;
            try {
                configBean = parseConfig(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return configBean;
        }
    };

    /**
     * The static fields are set before registering, since the registered downloader and parser
     * read them.
     */
    public static void init(Context context, AdSdkConfig sdkConfig) {
        appContext = context;
        config = sdkConfig;
        AdCacheManager.setSdkConfig(sdkConfig);
        ConfigCenter.Builder<AdConfig> builder = new ConfigCenter.Builder<>();

        builder.setMinIntervalMillis(5 * 60 * 1000L);    // 5 minutes
        builder.setMaxIntervalMillis(30 * 60 * 1000L);   // 30 minutes

        builder.setAppKey(sdkConfig.appKey);
        builder.setUrl(sdkConfig.configUrl);
        builder.setContext(context);
        builder.setDownloader(new AdConfigDownloader());
        builder.setParser(parser);
        builder.setCallback(downloadCallback);
        ConfigCenter.getInstance().register("ndmgs", builder).start();
        // Covers a config that is already held right after registration; if none is held yet, the
        // check inside finds null and a later successful download calls this again.
        startRewardVideos();
        AppLog.info("AdConfigManager init success");
    }

    /**
     * Starts MoPub's reward videos on the main thread once a config is held, downloaded or read
     * from the cache.
     */
    private static void startRewardVideos() {
        BackgroundRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The runnable is posted to the main thread and guarded by isInitialized, so
                // repeated calls skip initialization once the manager reports itself initialized.
                if (getConfig() != null && !MopubRewardManager.getInstance().isInitialized()) {
                    MopubRewardManager.getInstance().initialize();
                }
            }
        });
    }

    /**
     * Decrypts only when an encrypt key is set and the body is not plain JSON, using the
     * configured IV or the default when none is set; a plain JSON body is read as is even when a
     * key exists. Exceptions from decoding, decryption or JSONObject propagate to the parser,
     * which turns them into null.
     */
    private static AdConfig parseConfig(byte[] bytes) throws Exception {
        String content = null;
        if (!TextUtils.isEmpty(config.encryptKey) && !AdUrlUtils.isPlainJson(new String(bytes, "utf-8"))) {
            content = new String(CipherUtil.decrypt(bytes, KeyUtil.parseKey(config.encryptKey), TextUtils.isEmpty(config.encryptIv) ? CipherUtil.DEFAULT_IV : KeyUtil.parseKey(config.encryptIv)), "utf-8");
            AppLog.info("AdConfigBean parseConfig decrypt");
        } else {
            content = new String(bytes, "utf-8");
        }
        AppLog.info("AdConfigBean parseConfig content json:" + content);

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // 根据错误码判定
        int code = new JSONObject(content).optInt("code");
        // Code 102 is logged as not changed: the fetch is recorded and the config already held is
        // returned, so the holder keeps its value. Any other non-zero code gives null, and a
        // missing code reads as 0 and falls through to a full parse.
        if (code == 102) {
            AdStatsHelper.recordFetch();
            AppLog.info("AdConfigBean parseConfig code == 102 not changed");
            return getConfig();
        } else if (code != 0) {
            return null;
        }

        AdConfig configBean = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(AdConfig.class, new AdConfigCreator());

            Gson gson = builder.create();
            configBean = gson.fromJson(content, AdConfig.class);
            // A config that fails validate is dropped as a whole and null is returned.
            if (configBean == null || !configBean.validate()) {
                AppLog.info("AdConfigBean parseConfig configBean is null or not valid");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info("AdConfigBean parseConfig Gson exception");
            return null;
        }
        AppLog.info("AdConfigBean parseConfig success configBean:" + configBean.toString());
        return configBean;
    }

    /**
     * Returns null when no holder is registered under ndmgs, otherwise whatever value that holder
     * has.
     */
    public static AdConfig getConfig() {
        ConfigCenter center = ConfigCenter.getInstance();
        ConfigHolder2<AdConfig> holder = center.getHolder("ndmgs");
        if (holder != null) {
            return holder.getValue();
        }
        return null;
    }

    static class AdConfigDownloader extends HttpDownloader {
        private AdConfigDownloader() {}

        /**
         * Ignores the URL passed in and requests one built from the stored context and SDK config.
         */
        @Override
        public byte[] download(String sourceUrl) {
            String requestUrl = AdUrlUtils.buildConfigUrl(appContext, config);
            AppLog.info("HttpConfigDownload requestUrl:" + requestUrl);
            return super.download(requestUrl);
        }
    }

    /**
     * Gives Gson a fresh AdConfig built by its constructor, so the field defaults stay in place
     * for keys the JSON omits.
     */
    static class AdConfigCreator implements InstanceCreator<AdConfig> {
        private AdConfigCreator() {}

        @Override
        public AdConfig createInstance(Type type) {
            return createAdConfig(type);
        }

        public AdConfig createAdConfig(Type type) {
            return new AdConfig();
        }
    }
}

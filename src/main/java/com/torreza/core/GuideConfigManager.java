/*
 * Registers the guide config with ConfigCenter under the key guidemgr, following the same pattern
 * as the ad config manager with fewer steps. init stores the context and SDK config that the
 * downloader and parseConfig read later, so it must run first. The callback only reports success
 * or failure; it neither records the fetch nor changes the refresh interval. Parsed guide configs
 * are not validated, so any response with code 0 becomes a GuideConfig.
 */
package com.torreza.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class GuideConfigManager {
    private static Context appContext;
    private static AdSdkConfig config;

    /**
     * oldVersion is the file version held when the callback runs, or null when nothing is held.
     */
    private static ConfigCenter.Callback downloadCallback = new ConfigCenter.Callback() {
        @Override
        public void onResult(int resultCode, String info) {
            GuideConfig guideConfig = getConfig();
            String oldVersion = guideConfig != null ? guideConfig.fileVersion : null;

            if (resultCode != 0) {
                AdStatsReporter.reportGuideConfig("failed", String.valueOf(resultCode), oldVersion);
            } else {
                AdStatsReporter.reportGuideConfig("success", null, oldVersion);
            }
        }

    };

    private static ConfigParser<GuideConfig> parser = new ConfigParser<GuideConfig>() {
        @Override
        public GuideConfig getCached() {
            return fetch();
        }

        @Override
        public GuideConfig fromBytes(byte[] bytes) {
            return parse(bytes);
        }

        // Loads bytes for the guide URL and parses them; returns null before init, without a guide
        // URL, or on any exception.
        public GuideConfig fetch() {
            if (config == null || config.guideUrl == null) {
                return null;
            }
            GuideConfig guideBean = null;
            try {
                byte[] bytes = AdUrlUtils.loadConfigBytes(appContext, config.guideUrl);
                guideBean = parseConfig(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return guideBean;
        }

        public GuideConfig parse(byte[] bytes) {
            AppLog.info("AdConfigBean parseConfigBean start");
            GuideConfig configBean = null;
            try {
                configBean = parseConfig(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return configBean;
        }
    };

    public static void init(Context context, AdSdkConfig sdkConfig) {
        appContext = context;
        config = sdkConfig;
        ConfigCenter.Builder<GuideConfig> builder = new ConfigCenter.Builder<>();

        builder.setMinIntervalMillis(5 * 60 * 1000L);    // 5 minutes
        builder.setMaxIntervalMillis(30 * 60 * 1000L);   // 30 minutes

        builder.setAppKey(sdkConfig.appKey);
        builder.setUrl(sdkConfig.guideUrl);
        builder.setContext(context);
        builder.setDownloader(new GuideConfigDownloader());
        builder.setParser(parser);
        builder.setCallback(downloadCallback);

        ConfigCenter.getInstance().register("guidemgr", builder).start();
        AppLog.info("ConfigManager init success");
    }

    private static GuideConfig parseConfig(byte[] bytes) throws Exception {
        String content = null;
        // Decryption happens only when a key is set and the body is not plain JSON; a missing IV
        // falls back to the default.
        if (!TextUtils.isEmpty(config.encryptKey)
                && !AdUrlUtils.isPlainJson(new String(bytes, "utf-8"))) {
            content = new String(CipherUtil.decrypt(bytes, KeyUtil.parseKey(config.encryptKey),
                    TextUtils.isEmpty(config.encryptIv) ? CipherUtil.DEFAULT_IV : KeyUtil.parseKey(config.encryptIv)),
                    "utf-8");

            AppLog.info("GuideBean parseConfig decrypt");
        } else {
            content = new String(bytes, "utf-8");
        }
        AppLog.info("GuideBean parseConfig content json:" + content);

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JSONObject json = new JSONObject(content);
        int code = json.optInt("code");
        // Code 102 keeps the guide config already held, without recording a fetch; any other
        // non-zero code gives null, and a missing code counts as 0.
        if (code == 102) {
            AppLog.info("GuideBean parseConfig code == 102 not changed");
            return getConfig();
        } else if (code != 0) {
            return null;
        }

        return GuideConfig.fromJson(json);
    }

    public static GuideConfig getConfig() {
        ConfigCenter center = ConfigCenter.getInstance();
        ConfigHolder2<GuideConfig> holder = center.getHolder("guidemgr");
        if (holder != null) {
            return holder.getValue();
        }
        return null;
    }

    static class GuideConfigDownloader extends HttpDownloader {
        private GuideConfigDownloader() {}

        @Override
        public byte[] download(String sourceUrl) {
            // Ignores the passed URL and builds the guide URL with a null ad unit id, whereas
            // GuideAdLoader passes its own.
            String requestUrl = AdUrlUtils.buildGuideUrl(appContext, config, null);
            AppLog.info("HttpConfigDownload requestUrl:" + requestUrl);
            return super.download(requestUrl);
        }
    }

}

package com.torreza.core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Request URLs of the ad config server, the cached copies of its configs, and device checks.
 */
public class AdUrlUtils {
    private static final int SDK_VERSION_CODE = 1;
    private static final String SDK_VERSION_NAME = "1.0";

    /**
     * The copy of the config from url kept by saveConfigBytes; empty when there is none.
     */
    public static byte[] loadConfigBytes(Context context, String url) throws IOException {
        File file = cacheFile(context, url);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    static void saveConfigBytes(Context context, String url, byte[] bytes) {
        try {
            FileOutputStream out = new FileOutputStream(cacheFile(context, url));
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            AppLog.warn("config cache not written: " + e);
        }
    }

    private static File cacheFile(Context context, String url) {
        return new File(context.getFilesDir(), "cfg_" + String.valueOf(url).replaceAll("[^A-Za-z0-9]", "_"));
    }

    /** True for a JSON object or array, false for anything else (such as encrypted bytes). */
    public static boolean isPlainJson(String content) {
        String text = content.trim();
        return text.startsWith("{") || text.startsWith("[");
    }

    /**
     * The ad config request; file_ver names the held config's version, so the server can answer
     * "not changed".
     */
    public static String buildConfigUrl(Context context, AdSdkConfig config) {
        AdConfig held = AdConfigManager.getConfig();
        return UrlBuilder.buildUrl(context, config.configUrl, config.appKey, "adconfig",
                SDK_VERSION_CODE, SDK_VERSION_NAME, held == null ? null : held.getVersion());
    }

    /**
     * The guide config request: for the guide config manager (adUnitId null, with the held
     * version) or for one guide ad unit (always the full config).
     */
    public static String buildGuideUrl(Context context, AdSdkConfig config, String adUnitId) {
        GuideConfig held = adUnitId == null ? GuideConfigManager.getConfig() : null;
        return UrlBuilder.buildUrl(context, config.guideUrl, config.appKey,
                adUnitId == null ? "guide" : adUnitId, SDK_VERSION_CODE, SDK_VERSION_NAME,
                held == null ? null : held.fileVersion);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

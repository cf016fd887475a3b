package com.torreza.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

import adid.AdvertisingIdStub;

/**
 * Install and device facts that UrlBuilder puts into request URLs.
 */
public class DeviceInfo {

    private static final String PREFS_NAME = "device_info";
    private static final String KEY_GUID = "guid";

    public static long getFirstTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getUpdateTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.lastUpdateTime;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The build (channel) id. This app has a single build and no such id, so it is 0.
     */
    public static int getBid(Context context) {
        return 0;
    }

    /**
     * The advertising id, or "" when none is known.
     */
    public static String getGaid(Context context) {
        return AdvertisingIdStub.getId(context);
    }

    /**
     * A random UUID made on the first call and kept in prefs, so it stays the same for this
     * install.
     */
    public static synchronized String getGuid(Context context) {
        SharedPreferences prefs = SharedPrefsHolder.getInstance().getPrefs(context, PREFS_NAME);
        String guid = prefs.getString(KEY_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    /**
     * Null when the package manager cannot find this app.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

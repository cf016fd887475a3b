package com.torreza.torchlight.sarah;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torreza.core.AdConfigManager;
import com.torreza.core.AdSdkConfig;
import com.torreza.core.GuideConfigManager;
import com.torreza.core.ServerConfig;
import com.torreza.torchlight.sarah.powerOptimize.data.BatteryInfo;

public class PowerLightApplication extends Application {
    private static Context appContext;
    private static BatteryInfo batteryInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // the ad config host is a setting: the system property ad.config.host, else ServerConfig's
        AdSdkConfig adSdkConfig = AdSdkConfig.forHost(System.getProperty("ad.config.host", ServerConfig.apiHost));
        AdConfigManager.init(this, adSdkConfig);
        GuideConfigManager.init(this, adSdkConfig);
        // The battery broadcast is sticky: registering returns the current state at once.
        Intent battery = registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                batteryInfo = new BatteryInfo(intent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        batteryInfo = new BatteryInfo(battery);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    /**
     * Ads are on.
     */
    public static boolean adsDisabled() {
        return false;
    }
}

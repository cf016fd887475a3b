package com.torreza.core;

import android.app.ActivityManager;
import android.content.Context;

import com.torreza.torchlight.sarah.PowerLightApplication;

/**
 * Device RAM figures in bytes, read from ActivityManager.MemoryInfo.
 */
public class MemoryInfo {

    public static long getAvailableMemory(Context context) {
        return read(context).availMem;
    }

    /**
     * Total RAM; needs the application to have started (PowerLightApplication.getAppContext).
     */
    public static long getTotalMemory() {
        return read(PowerLightApplication.getAppContext()).totalMem;
    }

    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}

package com.torreza.core;

import android.app.ActivityManager;
import android.content.Context;

import com.torreza.torchlight.sarah.PowerLightApplication;

import java.util.ArrayList;
import java.util.List;

public class ProcessUtils {

    /**
     * One entry per running app process other than this app's own: code is the pid, label the
     * package name (the first package of the process, else the process name up to any ':').
     */
    public static List<PairKey> getRunningProcesses(Context context) {
        List<PairKey> result = new ArrayList<>();
        String ownPackage = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String pkg = packageOf(process);
            if (pkg == null || pkg.equals(ownPackage)) {
                continue;
            }
            result.add(new PairKey(process.pid, pkg));
        }
        return result;
    }

    /**
     * Needs KILL_BACKGROUND_PROCESSES; only processes the system deems safe to kill are ended.
     */
    public static void killBackgroundProcess(String pkg) {
        ActivityManager am = (ActivityManager) PowerLightApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(pkg);
    }

    private static String packageOf(ActivityManager.RunningAppProcessInfo process) {
        if (process.pkgList != null && process.pkgList.length > 0) {
            return process.pkgList[0];
        }
        if (process.processName == null) {
            return null;
        }
        int colon = process.processName.indexOf(':');
        return colon < 0 ? process.processName : process.processName.substring(0, colon);
    }
}

package com.torreza.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torreza.torchlight.sarah.PowerLightApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the apps that have running processes.
 */
public class RunningAppManager {

    private static final RunningAppManager instance = new RunningAppManager();

    public static RunningAppManager getInstance() {
        return instance;
    }

    private RunningAppManager() {
    }

    /**
     * One item per package, in process order, without this app; packages the package manager
     * does not know are left out, since they have no label or icon.
     */
    public List<AppItem> getRunningApps() {
        Context context = PowerLightApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        Set<String> packages = new LinkedHashSet<>();
        for (PairKey process : ProcessUtils.getRunningProcesses(context)) {
            packages.add(process.getLabel());
        }
        List<AppItem> apps = new ArrayList<>();
        for (String pkg : packages) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                apps.add(new AppItem(pkg, pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info)));
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.debug("RunningAppManager", "not installed: " + pkg);
            }
        }
        return apps;
    }
}

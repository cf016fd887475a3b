package com.torreza.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the background processes of a list of apps off the main thread.
 */
public class AppKiller {

    public interface KillCallback {
        void onFinished();
    }

    private final ActivityManager activityManager;

    public AppKiller(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Works on a copy of the list; the callback runs on the main thread once every app was handled.
     */
    public void killAppsAsync(List<AppItem> apps, final KillCallback callback) {
        final List<AppItem> targets = new ArrayList<>(apps);
        BackgroundRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (AppItem app : targets) {
                    activityManager.killBackgroundProcesses(app.getPackageName());
                }
                BackgroundRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        });
    }
}

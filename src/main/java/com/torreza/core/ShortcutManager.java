package com.torreza.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.torreza.torchlight.sarah.PowerLightApplication;
import com.torreza.torchlight.sarah.mgr.ComoRosaService;

/**
 * The ongoing torch notification: show starts ComoRosaService (which puts it in the foreground)
 * while the notification config allows it; hide stops the service.
 */
public class ShortcutManager {
    private static final ShortcutManager INSTANCE = new ShortcutManager();

    public static ShortcutManager getInstance() {
        return INSTANCE;
    }

    public void show() {
        if (ConfigManager.getInstance().getNotificationConfig().showNotification) {
            Context context = PowerLightApplication.getAppContext();
            ContextCompat.startForegroundService(context, new Intent(context, ComoRosaService.class));
        }
    }

    public void hide() {
        Context context = PowerLightApplication.getAppContext();
        context.stopService(new Intent(context, ComoRosaService.class));
    }
}

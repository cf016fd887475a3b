/*
 * Checks whether this app is listed as an enabled notification listener, and opens the system
 * screen where that access is granted.
 */
package com.torreza.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.torreza.torchlight.sarah.PowerLightApplication;

public class NotificationAccess {

    public static boolean isNotificationListenerEnabled(Context context) {
        final String flat = Settings.Secure.getString(PowerLightApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        // A plain substring test of the secure setting against the package name; a missing setting
        // counts as not enabled.
        return flat != null && flat.contains(PowerLightApplication.getAppContext().getPackageName());
    }

    public static void openNotificationListenerSettings(Context context) {
        try {
            ShortcutManager.getInstance().hide();
            final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // Only an Activity starts the screen, with request code 3002 for its result; other
            // contexts do nothing.
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, 3002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

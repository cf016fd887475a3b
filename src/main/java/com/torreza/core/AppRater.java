package com.torreza.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store.
 */
public class AppRater {
    public static void rateApp(Activity activity) {
        try {
            // Without an app for the market scheme, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            AppLog.error("no store app: " + e.getMessage());
        }
    }
}

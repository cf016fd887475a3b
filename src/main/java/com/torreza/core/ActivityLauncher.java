package com.torreza.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {

    /**
     * Starts target with source in the extra "source". A non-Activity context also gets
     * FLAG_ACTIVITY_NEW_TASK, which startActivity requires there.
     */
    public static void launch(Context context, Class<?> target, String source) {
        Intent intent = new Intent(context, target);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

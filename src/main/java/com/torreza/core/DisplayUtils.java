/*
 * Reads screen facts from the platform: the brightness setting scaled to 0..1 and the display
 * density.
 */
package com.torreza.core;

import android.content.Context;
import android.provider.Settings;

public class DisplayUtils {

    /**
     * The system screen brightness (0..255) as a fraction 0..1, or 0.5 when it cannot be read.
     */
    public static float getBrightness(Context context) {
        try {
            int value = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // Example: a setting of 51 gives 0.2; the clamp keeps any reading above 255 at 1.
            return Math.max(0f, Math.min(1f, value / 255f));
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}

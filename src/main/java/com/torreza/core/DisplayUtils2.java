package com.torreza.core;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.torreza.torchlight.sarah.PowerLightApplication;

public class DisplayUtils2 {

    /**
     * Width and height of the screen in pixels, from the app context's display metrics.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = PowerLightApplication.getAppContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The height left below the status bar: the result page's header starts at this height, so
     * it first fills the screen under the status bar.
     */
    public static int heightBelowStatusBar(Context context, int screenHeight) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        return screenHeight - statusBarHeight;
    }

    /**
     * Rounds to the nearest dp: 5 px at density 1.5 gives 3 dp.
     */
    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}

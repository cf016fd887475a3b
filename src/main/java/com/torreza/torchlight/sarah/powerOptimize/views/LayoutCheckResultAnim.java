package com.torreza.torchlight.sarah.powerOptimize.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torreza.core.LanguageUtils;
import com.torreza.torchlight.app.R;

/**
 * The estimated standby time after the check, popping in where the app icons were.
 */
public class LayoutCheckResultAnim extends TextView {

    public LayoutCheckResultAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * "3H36MIN", or "6MIN" under an hour, as PowerScanningFragment writes it; with the Arabic units
     * in an Arabic locale.
     */
    public static String formatTime(Context context, int hours, int minutes) {
        boolean arabic = LanguageUtils.isArabic(context);
        String time = minutes + (arabic ? context.getString(R.string.b8) : "MIN");
        return hours == 0 ? time : hours + (arabic ? context.getString(R.string.b7) : "H") + time;
    }

    public void showResult(int hours, int minutes) {
        setText(formatTime(getContext(), hours, minutes));
        setVisibility(VISIBLE);
        setAlpha(0f);
        setScaleX(0.5f);
        setScaleY(0.5f);
        animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start();
    }

    public void stop() {
        animate().cancel();
    }
}

/*
 * A single static check of the language of a context's current resource configuration.
 */
package com.torreza.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LanguageUtils {

    /**
     * True when the context's configuration locale is Arabic ("ar").
     */
    @SuppressWarnings("deprecation")
    public static boolean isArabic(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // From Android N the first entry of the locale list is used; earlier versions read the
        // deprecated single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? config.getLocales().get(0) : config.locale;
        return locale != null && "ar".equals(locale.getLanguage());
    }
}

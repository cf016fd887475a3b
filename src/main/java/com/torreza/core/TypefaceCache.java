/*
 * Lazily creates the system sans-serif thin and light typefaces on first request and reuses the
 * same object afterwards.
 */
package com.torreza.core;

import android.graphics.Typeface;

public class TypefaceCache {

    private static Typeface thinTypeface = null;

    private static Typeface lightTypeface = null;

    private static Typeface spareTypefaceD = null;
    private static Typeface spareTypefaceB = null;

    public static Typeface getThinTypeface() {
        // Typeface.create is called with a family name and NORMAL style, and the result is kept in
        // the static field for all later callers.
        if (thinTypeface == null) {
            thinTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        }
        return thinTypeface;
    }


    public static Typeface getLightTypeface() {
        if (lightTypeface == null) {
            lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return lightTypeface;
    }
}

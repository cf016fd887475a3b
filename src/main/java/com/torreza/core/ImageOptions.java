package com.torreza.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public abstract class ImageOptions {

    protected Bitmap placeholderBitmap = null;
    protected Drawable placeholderDrawable = null;
    protected long duration = 0;
    protected Context context;

    /**
     * Private with accessors, unlike the protected fields beside it.
     */
    private boolean skipMemoryCache = false;
    /**
     * Defaults until changed: cache strategy APPCACHE, scale 1.2, duration 0, no placeholder.
     */
    protected JunkCategory cacheStrategy = JunkCategory.APPCACHE;
    protected float scale = 1.2f;

    public void setChecked(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
    }

    public boolean isChecked() {
        return skipMemoryCache;
    }

    public void applyFactor(float scale) {
        this.scale = scale;
    }
}

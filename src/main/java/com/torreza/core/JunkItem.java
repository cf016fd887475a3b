/*
 * Abstract base for one junk entry, holding its icon as either a bitmap or a drawable, a duration,
 * a context, a category and a size factor, plus a checked flag that setChecked writes and
 * isChecked reads.
 */
package com.torreza.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public abstract class JunkItem {

    protected Bitmap iconBitmap = null;
    protected Drawable iconDrawable = null;
    protected long duration = 0;
    protected Context context;

    private boolean checked = false;
    /**
     * Defaults until changed: category APPCACHE, size factor 1.2, duration 0, no icon.
     */
    protected JunkCategory category = JunkCategory.APPCACHE;
    protected float sizeFactor = 1.2f;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Overwrites the 1.2 default, storing the factor as given.
     */
    public void applyFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
    }
}

/*
 * Represents one app as a memory junk entry under MEMORYJUNK, with a label and a package name. Its
 * reported size is rawSize scaled by sizeFactor. The icon is looked up lazily through the package
 * manager and kept as a bitmap once found. isDeletable returns true here, so a new item starts
 * checked.
 */
package com.torreza.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class MemoryJunkItem extends JunkItem {

    public String label;
    public String packageName;
    public int rawSize = 0;

    public MemoryJunkItem(Context context, String label, String packageName) {
        this.category = JunkCategory.MEMORYJUNK;
        this.context = context;
        this.label = label;
        this.packageName = packageName;
        // A sizeFactor of 1.0 makes getSize equal rawSize until the factor is changed.
        this.sizeFactor = 1.0f;

        // The initial checked state comes from isDeletable.
        this.setChecked(isDeletable());
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getIcon() {
        // A bitmap already resolved is returned without asking the package manager again.
        if (iconBitmap != null) {
            return iconBitmap;
        }

        PackageManager pm;

        try {
            pm = context.getPackageManager();

            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            Drawable drawable = pm.getApplicationIcon(appInfo);
            iconBitmap = DrawableConverter.toBitmap(drawable);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return iconBitmap;
    }

    public long getSize() {
        // The cast truncates toward zero, e.g. sizeFactor 1.5 with rawSize 3 gives 4.
        return (long) (sizeFactor * rawSize);
    }

    public boolean isDeletable() {
        return true;
    }
}

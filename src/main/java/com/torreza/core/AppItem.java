package com.torreza.core;

import android.graphics.drawable.Drawable;

/**
 * A running app as power optimize shows it: package, label and icon.
 */
public class AppItem {
    private final String packageName;
    private final String label;
    private final Drawable icon;

    public AppItem(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}

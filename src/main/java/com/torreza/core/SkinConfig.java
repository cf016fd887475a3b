/*
 * Skin settings read through Gson field names, with icon and background lists whose getters ensure
 * a built-in asset entry sits at index 0. Each getter creates a missing list and inserts that
 * entry at the front when it is not already first. The insertion changes the stored list itself.
 * toString and toBytes both emit the JSON form.
 */
package com.torreza.core;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkinConfig implements ByteSerializable, Serializable {
    @SerializedName(value = "show_skin_icon")
    public List<IconItem> iconItems;
    @SerializedName(value = "show_skin_bg")
    public List<BgItem> bgItems;
    @SerializedName(value = "file_version")
    public String fileVersion;

    @SerializedName(value = "hide_icon_open")
    public int hideIconOpen = 0;
    @SerializedName(value = "hide_icon_long")
    public long hideIconLong = 1 * 1000 * 60 * 2;

    @Override
    public byte[] toBytes() {
        // getBytes encodes the JSON with the platform default charset.
        return SkinConfig.this.toString().getBytes();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public List<IconItem> getIconItems() {
        if (iconItems == null) {
            iconItems = new ArrayList<IconItem>();
        }
        // Only index 0 is checked, so a list holding the default further down gains a second copy
        // at the front. After one insert, later calls add nothing; for example ["a.png"] becomes
        // [default, "a.png"].
        if (iconItems.size() == 0 || iconItems.get(0) == null || !"file:///android_asset/flashlight_icon.png".equals(iconItems.get(0).iconUrl)) {
            IconItem item = new IconItem();
            item.iconUrl = "file:///android_asset/flashlight_icon.png";
            // The inserted default icon is marked selected; entries already in the list keep their
            // own flag.
            item.selected = true;
            iconItems.add(0, item);
        }
        return iconItems;
    }

    public List<BgItem> getBgItems() {
        if (bgItems == null) {
            bgItems = new ArrayList<BgItem>();
        }
        if (bgItems.size() == 0 || bgItems.get(0) == null || !"file:///android_asset/flashlight_bg_new.png".equals(bgItems.get(0).bgUrl)) {
            BgItem item = new BgItem();
            item.bgUrl = "file:///android_asset/flashlight_bg_new.png";
            bgItems.add(0, item);
        }
        return bgItems;
    }

    public static class IconItem {

        @SerializedName(value = "flash_call_show_item_icon")
        public String iconUrl;
        public boolean selected;

    }

    public static class BgItem {

        @SerializedName(value = "flash_call_show_item_bg")
        public String bgUrl;

    }

}

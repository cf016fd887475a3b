/*
 * Parses the guide JSON with org.json into a list of app suggestions and keeps the raw text so
 * toBytes can return it unchanged. Missing keys do not fail the parse: strings fall back to empty
 * values and the list stays null.
 */
package com.torreza.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideConfig implements ByteSerializable {
    public String rawJson;
    public String fileVersion;
    public String segmentId;

    public ArrayList<AutoUpdateInfo> autoUpdateInfos;

    public static GuideConfig fromJson(JSONObject json) {
        GuideConfig config = new GuideConfig();
        config.rawJson = json.toString();
        config.fileVersion = json.optString("file_ver");
        config.segmentId = json.optString("segment_id");

        // autoUpdateInfos stays null when configInfo or its array is missing or empty; entries
        // that are not objects are skipped, so [{...}, 5, {...}] yields two infos.
        JSONObject configInfoJson = json.optJSONObject("configInfo");
        if (configInfoJson != null) {
            JSONArray autoUpdateInfosJson = configInfoJson.optJSONArray("autoUpdateInfos");
            if (autoUpdateInfosJson != null && autoUpdateInfosJson.length() > 0) {
                config.autoUpdateInfos = new ArrayList<>();
                for (int i = 0; i < autoUpdateInfosJson.length(); i++) {
                    JSONObject infoJson = autoUpdateInfosJson.optJSONObject(i);
                    if (infoJson != null) {
                        config.autoUpdateInfos.add(AutoUpdateInfo.fromJson(infoJson));
                    }
                }
            }
        }
        return config;
    }

    @Override
    public byte[] toBytes() {
        return rawJson.getBytes();
    }

    public static class AutoUpdateInfo {
        public String updateId, versionCode, versionName;
        public String packageName, installMode;
        public int weight;
        public String gpLink;
        public String iconUrl, coverUrl, imageUrl;
        public String title, subTitle, content;
        public String confirm, description, confirmTextColor;

        /**
         * optString gives an empty string and optInt gives 0 for absent keys, so every field is
         * set.
         */
        public static AutoUpdateInfo fromJson(JSONObject json) {
            AutoUpdateInfo info = new AutoUpdateInfo();

            info.updateId = json.optString("updateId");
            info.versionCode = json.optString("versionCode");
            info.versionName = json.optString("versionName");
            info.packageName = json.optString("packageName");
            info.installMode = json.optString("installMode");
            info.weight = json.optInt("weight");

            info.gpLink = json.optString("gpLink");

            info.iconUrl = json.optString("iconUrl");
            info.coverUrl = json.optString("coverUrl");
            info.imageUrl = json.optString("imageUrl");

            info.title = optLocalizedString(json, "title");
            info.subTitle = optLocalizedString(json, "subTitleName");
            info.content = optLocalizedString(json, "content");
            info.confirm = optLocalizedString(json, "confirm");
            info.description = optLocalizedString(json, "description");
            info.confirmTextColor = json.optString("confirmTextColor");

            return info;
        }

        /**
         * Reads the key, then its strings object, then the en entry: title: {strings: {en: Hi, fr:
         * Salut}} gives Hi. Other languages are ignored, and any missing level gives an empty
         * string.
         */
        public static String optLocalizedString(JSONObject json, String key) {
            String ret = "";

            JSONObject localized = json.optJSONObject(key);
            if (localized != null) {
                JSONObject strings = localized.optJSONObject("strings");
                if (strings != null) {
                    ret = strings.optString("en");
                }
            }

            return ret;
        }
    }
}

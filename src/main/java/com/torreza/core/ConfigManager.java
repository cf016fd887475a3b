package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The configs the app holds: each one cached as its JSON in a private file (skin_config,
 * notification_config), else its defaults (the bundled skins only). Nothing is downloaded here.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public SkinConfig getSkinConfig() {
        SkinConfig config = load("skin_config", SkinConfig.class);
        return config != null ? config : new SkinConfig();
    }

    /**
     * The skin backgrounds, the bundled one at index 0.
     */
    public List<SkinConfig.BgItem> getSkinBackgrounds() {
        return getSkinConfig().getBgItems();
    }

    public NotificationConfig getNotificationConfig() {
        NotificationConfig config = load("notification_config", NotificationConfig.class);
        return config != null ? config : new NotificationConfig();
    }

    private static <T> T load(String fileName, Class<T> type) {
        try (Reader reader = new InputStreamReader(
                PowerLightApplication.getAppContext().openFileInput(fileName), "UTF-8")) {
            return GsonHolder.getGson().fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Lazily creates the single ConfigHolder for app_config.json and refreshes it on a background
 * task. When the refresh is done, it posts a ConfigLoadedEvent on the default EventBus and tracks
 * the loaded version. Until that task finishes, getConfig returns the default AppConfig.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;
import org.greenrobot.eventbus.EventBus;

public class AppConfigLoader {

    private static final String logTag = "ahe";

    private static ConfigHolder<AppConfig> configHolder;

    /**
     * Only the first call builds and refreshes the holder; later calls return at once.
     */
    public static void init() {
        if (configHolder == null) {
            configHolder = new ConfigHolder<AppConfig>(new AppConfig(), "app_config.json");
            BackgroundExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    configHolder.refresh();
                }
            }).then(new TaskCallback() {
                @Override
                public void onDone() throws Exception {
                    AppLog.debug(logTag, "应用配置加载完成了");
                    AppLog.debug(logTag, "发送广播 应用配置加载完成了" + configHolder.get().getVersion());
                    // The event is built with version 0; only the tracker receives the loaded
                    // version.
                    ConfigLoadedEvent event = new ConfigLoadedEvent(0);
                    EventBus.getDefault().post(event);
                    EventTracker.track(PowerLightApplication.getAppContext(), "CurrentAppConfigVersion",
                            String.valueOf(configHolder.get().getVersion()));
                }
            });
        }
    }

    public static AppConfig getConfig() {
        // init runs first, so configHolder is never null here.
        init();
        return configHolder.get();
    }

    public static class ConfigLoadedEvent{
        public int version = 0;

        public ConfigLoadedEvent(int version) {
            this.version = version;
        }
    }

}

package com.torreza.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the app's remote configs, one per key. Each registered config is seeded from its cached
 * copy, downloaded at once and then again after its holder's interval.
 */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private final Map<String, ConfigDownloader<?>> downloaders = new ConcurrentHashMap<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Registering a key again replaces (and stops) the earlier registration.
     */
    public <T> ConfigDownloader<T> register(String key, Builder<T> builder) {
        ConfigDownloader<T> downloader = new ConfigDownloader<>(builder);
        ConfigDownloader<?> old = downloaders.put(key, downloader);
        if (old != null) {
            old.stop();
        }
        return downloader;
    }

    /** Null when nothing is registered under key. */
    @SuppressWarnings("unchecked")
    public <T> ConfigHolder2<T> getHolder(String key) {
        ConfigDownloader<?> downloader = downloaders.get(key);
        return downloader == null ? null : (ConfigHolder2<T>) downloader.holder;
    }

    /**
     * Called on the download thread after each download: 0 when a config was kept, 1 when the
     * download failed, 2 when the parser gave nothing.
     */
    public interface Callback {
        void onResult(int resultCode, String info);
    }

    public static class Builder<T> {
        long minIntervalMillis;
        long maxIntervalMillis;
        String appKey;
        String url;
        Context context;
        HttpDownloader downloader;
        ConfigParser<T> parser;
        Callback callback;

        public Builder<T> setMinIntervalMillis(long millis) {
            minIntervalMillis = millis;
            return this;
        }

        public Builder<T> setMaxIntervalMillis(long millis) {
            maxIntervalMillis = millis;
            return this;
        }

        public Builder<T> setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /** Where the config comes from; also names its cached copy. */
        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder<T> setDownloader(HttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder<T> setParser(ConfigParser<T> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<T> setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }
    }
}

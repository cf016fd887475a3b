/*
 * Keeps one remote config fresh: start seeds the holder from the parser's cached copy and queues a
 * download at once, and each download parses the bytes, saves and publishes a usable value,
 * reports a result code, then queues the next run after the strategy's current interval. All
 * instances share a single daemon thread, so downloads of different configs run one at a time.
 * stop sets a flag and cancels the queued run; a run that sees the flag after its download drops
 * the result and ends the chain.
 */
package com.torreza.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Downloads one registered config now and then again after each interval, on one shared
 * background thread.
 */
public class ConfigDownloader<T> {
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "config-download");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    final ConfigHolder2<T> holder;
    private final ConfigCenter.Builder<T> builder;
    private ScheduledFuture<?> next;
    private volatile boolean stopped;

    ConfigDownloader(ConfigCenter.Builder<T> builder) {
        this.builder = builder;
        // The first repeat waits the maximum: with bounds of 1 and 60 minutes, the second download
        // comes 60 minutes after the first until setStrategy changes it.
        holder = new ConfigHolder2<>(new Strategy(builder.minIntervalMillis,
                builder.maxIntervalMillis, builder.maxIntervalMillis));
    }

    /**
     * Seeds the holder from the cached copy, then downloads at once.
     */
    public ConfigDownloader<T> start() {
        holder.setValue(builder.parser.getCached());
        schedule(0);
        return this;
    }

    void stop() {
        stopped = true;
        // Locking on the same monitor as schedule means a future assigned just before is the one
        // cancelled.
        synchronized (this) {
            if (next != null) {
                next.cancel(false);
            }
        }
    }

    private synchronized void schedule(long delayMillis) {
        // Checked under the lock, so no run is queued once stop has cancelled the last one.
        if (!stopped) {
            next = EXECUTOR.schedule(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    private void download() {
        byte[] bytes = builder.downloader.download(builder.url);
        T value = bytes == null ? null : builder.parser.fromBytes(bytes);
        if (stopped) {
            return;
        }
        // A failed download or parse leaves the previous value in the holder.
        if (value != null) {
            if (value instanceof ByteSerializable) {
                AdUrlUtils.saveConfigBytes(builder.context, builder.url, ((ByteSerializable) value).toBytes());
            }
            holder.setValue(value);
        }
        if (builder.callback != null) {
            builder.callback.onResult(bytes == null ? 1 : value == null ? 2 : 0,
                    bytes == null ? "download failed" : value == null ? "parse failed" : null);
        }
        // The strategy is read again each time, so setStrategy takes effect from the next wait.
        schedule(holder.getStrategy().getCurrentIntervalMillis());
    }

    /**
     * The wait between downloads, kept within the registered bounds.
     */
    public static class Strategy {
        private final long minMillis;
        private final long maxMillis;
        private final long currentMillis;

        Strategy(long minMillis, long maxMillis, long currentMillis) {
            this.minMillis = minMillis;
            this.maxMillis = maxMillis;
            this.currentMillis = currentMillis;
        }

        public long getCurrentIntervalMillis() {
            return currentMillis;
        }

        /** A copy with the interval set to millis, limited to the bounds. */
        public Strategy withIntervalMillis(long millis) {
            // Clamping example: bounds 1000..5000 turn 200 into 1000 and 9000 into 5000.
            return new Strategy(minMillis, maxMillis, Math.max(minMillis, Math.min(maxMillis, millis)));
        }
    }
}

package com.torreza.core;

import java.util.concurrent.Future;

/**
 * A runnable started on its own background thread by schedule(). cancel() only sets a flag (and
 * drops the job if it has not started yet); a running loop must poll isCancelled() to stop.
 */
public class ScheduledTask {
    private final Runnable runnable;
    private volatile boolean cancelled = false;
    private Future<?> future;

    ScheduledTask(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Starts the runnable once; later calls, or a call after cancel, do nothing.
     */
    public synchronized ScheduledTask schedule() {
        if (!cancelled && future == null) {
            future = BackgroundExecutor.LONG_RUNNING.submit(runnable);
        }
        return this;
    }

    public synchronized void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(false);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

package com.torreza.core;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final String TAG = "BackgroundExecutor";

    /**
     * Threads for loops and long jobs, so they never hold up BackgroundRunner's single thread.
     */
    static final ExecutorService LONG_RUNNING = Executors.newCachedThreadPool();

    /**
     * A task that runs the runnable on its own background thread once schedule() is called.
     */
    public static ScheduledTask fromRunnable(Runnable runnable) {
        return new ScheduledTask(runnable);
    }

    /**
     * Runs the runnable on BackgroundRunner's thread. A callback given to then() runs on the main
     * thread after the runnable returned normally; if it threw, the callback is skipped.
     */
    public static Completion submit(final Runnable runnable) {
        final Completion completion = new Completion();
        BackgroundRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                    completion.finish();
                } catch (RuntimeException e) {
                    Log.w(TAG, "background job failed", e);
                }
            }
        });
        return completion;
    }

    public static class Completion {
        private boolean done = false;
        private TaskCallback callback;

        private Completion() {}

        /**
         * Works whether the job has already finished or not. An exception from onDone is logged.
         */
        public void then(TaskCallback callback) {
            boolean runNow;
            synchronized (this) {
                this.callback = callback;
                runNow = done;
            }
            if (runNow) {
                post(callback);
            }
        }

        private void finish() {
            TaskCallback pending;
            synchronized (this) {
                done = true;
                pending = callback;
            }
            if (pending != null) {
                post(pending);
            }
        }

        private static void post(final TaskCallback callback) {
            BackgroundRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onDone();
                    } catch (Exception e) {
                        Log.w(TAG, "callback failed", e);
                    }
                }
            });
        }
    }
}

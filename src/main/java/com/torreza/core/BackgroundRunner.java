/*
 * Hands work to one shared background thread, where tasks run one at a time in submission order,
 * or posts it to the main thread's message queue.
 */
package com.torreza.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundRunner {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}

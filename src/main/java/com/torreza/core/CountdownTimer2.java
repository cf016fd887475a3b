/*
 * Counts down in one-second steps on an android.os.Handler, calling a listener after each step and
 * once more when the time runs out. start posts the shared tickRunnable with a one-second delay,
 * each run subtracts 1000 ms, notifies the listener and posts itself again, and stop removes any
 * pending post.
 */
package com.torreza.core;

import android.os.Handler;

public class CountdownTimer2 {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so
     * ticks and listener calls run on that thread.
     */
    private Handler handler = new Handler();
    private long remainingMillis;
    private TickListener listener;
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Example for 2500 ms: three runs leave 1500, 500 and then -500, each followed by
            // onTick, and the fourth run, one second later, finds no time left and calls onFinish.
            if (remainingMillis > 0) {
                remainingMillis -= 1000;
                if (listener != null) {
                    listener.onTick();
                }
                // Posting again from inside run is what keeps the countdown going, because one
                // postDelayed produces only one tick.
                scheduleTick();
            } else {
                if (listener != null) {
                    listener.onFinish();
                    CountdownTimer2.this.stop();
                }
            }
        }
    };

    public CountdownTimer2(long remainingMillis, TickListener listener) {
        this.remainingMillis = remainingMillis;
        this.listener = listener;
    }

    public void start() {
        if (handler == null) {
            return;
        }
        scheduleTick();
    }

    private void scheduleTick() {
        handler.postDelayed(tickRunnable, 1000);
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    public interface TickListener {
        void onTick();

        void onFinish();
    }
}

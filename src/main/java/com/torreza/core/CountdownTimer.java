/*
 * Runs a countdown on a Handler. start() fixes a stop time on the elapsed-realtime clock and posts
 * message 1. Each handled message then does one of three things: it finishes, it waits out a final
 * partial interval, or it calls onTick and schedules the next message one interval after that tick
 * began. cancel() removes pending messages and sets a flag that stops the tick branch from
 * rescheduling.
 */
package com.torreza.core;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    private long millisInFuture;

    private long countDownInterval;

    /**
     * Absolute elapsed-realtime deadline set by start(); each message measures the time left
     * against it, so wall-clock changes do not shift it.
     */
    private long stopTimeInMillis;

    private boolean cancelled = false;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();

                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    // Example: with interval 1000 and an onTick that takes 2500 ms, delay starts
                    // at -1500, is raised to -500 and then to 500, so the next tick lands on the
                    // next interval boundary.
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }

                AppLog.error("------------------");
            }
        }
    };

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void setInterval(long intervalInMillis) {
        countDownInterval = intervalInMillis;
    }

    public final void cancel() {
        handler.removeMessages(1);
        handler.removeCallbacksAndMessages(null);
        cancelled = true;
    }

    public synchronized final CountdownTimer start() {
        // A zero or negative duration calls onFinish at once without posting any message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));

        cancelled = false;
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

}

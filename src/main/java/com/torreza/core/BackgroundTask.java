package com.torreza.core;

import android.os.Handler;
import android.os.Looper;

/**
 * AsyncTask-shaped base: onPreExecute runs on the calling (main) thread, doInBackground on a
 * background thread, and onProgressUpdate and onPostExecute are posted to the main looper.
 * After cancel(), no further progress or result callbacks are delivered.
 */
public abstract class BackgroundTask<P, Pr, R> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled = false;
    private volatile boolean finished = false;
    private boolean started = false;

    /**
     * Call on the main thread, once per task; a second call throws IllegalStateException.
     */
    @SafeVarargs
    public final void execute(final P... params) {
        if (started) {
            throw new IllegalStateException("task already executed");
        }
        started = true;
        onPreExecute();
        BackgroundExecutor.LONG_RUNNING.execute(new Runnable() {
            @Override
            public void run() {
                final R result = cancelled ? null : doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finished = true;
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only stops the callbacks; a running doInBackground goes on until it returns.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * True once doInBackground has returned and its result has reached the main thread, whether
     * or not the task was cancelled.
     */
    public boolean isFinished() {
        return finished;
    }

    @SafeVarargs
    protected final void publishProgress(final Pr... values) {
        if (cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    protected void onPreExecute() {
    }

    protected abstract R doInBackground(P... params);

    protected void onProgressUpdate(Pr... values) {
    }

    protected void onPostExecute(R result) {
    }
}

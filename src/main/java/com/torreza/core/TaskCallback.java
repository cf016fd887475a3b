package com.torreza.core;

/**
 * Called once a job from BackgroundExecutor.submit has finished.
 */
public interface TaskCallback {
    void onDone() throws Exception;
}

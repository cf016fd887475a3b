/*
 * Callback that reports a success flag together with an integer value.
 */
package com.torreza.core;

public interface ResultListener {
    public void onResult(boolean success, int value);
}

package com.torreza.core;

/**
 * A callback carrying a success flag and an int value.
 */
public interface ResultListener {
    public void onResult(boolean ret, int value);
}

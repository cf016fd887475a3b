/*
 * Receives torch on/off changes and level or mode codes, posted on the main thread.
 */
package com.torreza.core;

public interface TorchListener {
    void onStateChanged(boolean state);

    void onIntensityChanged(int intensity);
}

package com.torreza.core;

/**
 * What the hardware torch reports back to the engine (TorchController2).
 */
public interface TorchCallback {
    void onTorchChanged(boolean on);

    void onError(String error);
}

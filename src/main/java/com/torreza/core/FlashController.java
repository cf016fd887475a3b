package com.torreza.core;

import android.content.Context;

/**
 * The torch engine as the screens and the notification drive it (TorchController2).
 */
public interface FlashController {
    void attach(Context context);

    void startBlink(long delay);

    void setLevel(int level);

    void start();

    void toggleBlink(long delay);

    void toggleLight();

    void stop();

    /** The level of the blink that setLevel runs (1 to 6), else 0. */
    int getLevel();

    /** Whether the SOS blink of toggleBlink(0) runs. */
    boolean isSos();

    void addListener(TorchListener listener);

    void removeListener(TorchListener listener);
}

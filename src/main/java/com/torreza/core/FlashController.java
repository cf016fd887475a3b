package com.torreza.core;

import android.content.Context;

/**
 * The torch engine as the screens and the notification drive it (TorchController2).
 */
public interface FlashController {
    void attach(Context context);

    void setInterval(long delay);

    void setLevel(int level);

    void start();

    void setDelay(long delay);

    void release();

    void stop();

    void addListener(TorchListener listener);

    void removeListener(TorchListener listener);
}

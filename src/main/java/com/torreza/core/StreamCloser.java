package com.torreza.core;

import java.io.Closeable;
import java.io.IOException;

public class StreamCloser {

    /**
     * Closes quietly: null is ignored and an IOException from close is swallowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

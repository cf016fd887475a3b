/*
 * Returns its argument unchanged so the call can be used inline, and throws NullPointerException
 * with the given message on null.
 */
package com.torreza.core;

public class NullChecks {
    public static <T> T requireNonNull(T instance, String message) {
        if (instance == null) {
            throw new NullPointerException(message);
        }
        return instance;
    }
}

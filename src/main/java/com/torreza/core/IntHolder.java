/*
 * Holds one int fixed at construction, 0 for the no-argument constructor, and exposes it
 * read-only.
 */
package com.torreza.core;

public class IntHolder {
    private int value;

    public IntHolder() {
    }

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

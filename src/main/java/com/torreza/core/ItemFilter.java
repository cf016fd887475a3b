package com.torreza.core;

/**
 * The run of wheel positions a WheelView keeps as item views: count positions from first on.
 */
public class ItemFilter {

    private final int first;
    private final int count;

    public ItemFilter(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public boolean contains(int position) {
        return position >= first && position < first + count;
    }
}

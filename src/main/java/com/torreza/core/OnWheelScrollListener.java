/*
 * Callback pair marking the start and end of a WheelView scroll.
 */
package com.torreza.core;

import internal.gold.slotomania.widget.WheelView;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

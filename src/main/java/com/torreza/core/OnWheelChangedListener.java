/*
 * Callback for a WheelView whose value moves from oldValue to newValue.
 */
package com.torreza.core;

import internal.gold.slotomania.widget.WheelView;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}

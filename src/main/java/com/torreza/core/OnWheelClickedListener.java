/*
 * Callback reporting which item index of a WheelView was clicked.
 */
package com.torreza.core;

import internal.gold.slotomania.widget.WheelView;

public interface OnWheelClickedListener {

    void onClicked(WheelView wheel, int itemIndex);
}

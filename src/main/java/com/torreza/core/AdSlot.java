/*
 * Ties one placement id to ad containers. showIn ignores a null container; otherwise it empties
 * the container and asks the AdManager singleton to fill it.
 */
package com.torreza.core;

import android.view.ViewGroup;

public class AdSlot {
    private String placementId;

    public AdSlot(String placementId) {
        this.placementId = placementId;
    }

    public void showIn(ViewGroup adContainer) {
        if (null == adContainer) {
            return;
        }

        adContainer.removeAllViews();
        AdManager.getInstance().loadInto(adContainer, placementId);
    }

    public String getPlacementId() {
        return placementId;
    }
}

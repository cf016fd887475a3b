package com.torreza.core;

/**
 * Listeners of a reward video slot.
 */
public class RewardAd {

    public interface LoadListener {
        void onLoaded(String slotId);

        void onError(String slotId, String msg);
    }

    public interface ShowListener {
        void onShow(String slotId);

        /** rewarded: the video was watched to its end. */
        void onClose(String slotId, boolean rewarded);

        void onError(String slotId, String msg);
    }
}

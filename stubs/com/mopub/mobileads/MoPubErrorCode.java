// Stand-in for the MoPub SDK's error codes (an outside SDK).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_FAILURE,
    VIDEO_NOT_AVAILABLE,
    VIDEO_PLAYBACK_ERROR
}

// Stand-in for the MoPub SDK's start callback (an outside SDK).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}

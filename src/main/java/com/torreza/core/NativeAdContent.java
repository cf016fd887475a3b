/*
 * Base for a loaded ad's content: subclasses build its view, getAdFormat returns a fixed constant
 * unless overridden, and the loader attaches request options.
 */
package com.torreza.core;

import android.view.View;
import android.view.ViewGroup;

public abstract class NativeAdContent {


    public abstract View inflateView(ViewGroup viewGroup, AdViewConfig adViewConfig);

    public int getAdFormat() {
        return 268435456;
    }
    /**
     * 请求选项
     */
    private AdRequestOptions requestOptions;

    public AdRequestOptions getRequestOptions() {
        return requestOptions;
    }

    public void setRequestOptions(AdRequestOptions requestOptions) {
        this.requestOptions = requestOptions;
    }
}

package com.torreza.core;

import java.util.List;

/**
 * Steps of the power check: the running apps were found, then they were stopped.
 */
public interface PowerCheckCallback {

    void onAppsFound(List<AppItem> apps);

    void onCheckComplete();
}

package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;

import java.io.File;

public class StorageDirs {

    /**
     * The app's external files directory, or null when external storage is not available.
     */
    public static File getExternalDir() {
        return PowerLightApplication.getAppContext().getExternalFilesDir(null);
    }
}

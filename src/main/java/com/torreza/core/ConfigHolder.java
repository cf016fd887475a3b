/*
 * Loads a VersionedConfig subtype from JSON, from the app's private file, the bundled asset or, on
 * one branch, external storage. get returns whichever value was stored last. Every loader goes
 * through parseJson, so a failed load keeps the previous value. refresh picks its result by
 * reading the private file and the asset and comparing their versions. If neither can be used, it
 * returns to the default instance.
 */
package com.torreza.core;

import android.util.Log;

import com.torreza.torchlight.sarah.PowerLightApplication;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one config, which starts as defaultConfig and is replaced from JSON on refresh. Every
 * parse that returns a config overwrites config, so the order of loads decides the result.
 */
public class ConfigHolder<T extends VersionedConfig> {
    private static final String logTag = "ahp";

    private final T defaultConfig;
    private final String fileName;
    /**
     * volatile, so a config stored by the background refresh is seen by get on other threads.
     */
    private volatile T config;
    /**
     * Selects the branch refresh takes; it starts false, so the version-comparison branch runs.
     */
    private final AtomicBoolean checked = new AtomicBoolean(false);
    /**
     * Serializes reading and deleting the private file within this holder.
     */
    private Object fileLock = new Object();

    public ConfigHolder(T defaultConfig, String fileName) {
        this.defaultConfig = defaultConfig;
        this.config = this.defaultConfig;
        this.fileName = fileName;
    }

    public T get() {
        return config;
    }

    public void refresh() {
        // This branch tries external storage, then the asset, then the default, with no version
        // comparison.
        if (checked.get()) {
            Log.d(logTag, "" + checked.get());
            if (!loadFromExternal(fileName)) {
                if (!loadFromAssets(fileName)) {
                    this.config = defaultConfig;
                }
            }
        } else {
            Log.d(logTag, "check config file.");
            long fileVersion = 0;
            long assetVersion = 0;
            // If the private file cannot be loaded, both versions stay 0 and the asset branch
            // below decides the result.
            boolean fileLoaded = loadFromFile(fileName);
            if (fileLoaded) {
                fileVersion = config.getVersion();
                Log.d(logTag, "file version: " + fileVersion);
                // 这里用于检测是否内置了更高版本的config.
                if (loadFromAssets(fileName)) {
                    assetVersion = config.getVersion();
                    Log.d(logTag, "asset version: " + assetVersion);
                }
            }
            // With file version 3 and asset version 5, the asset's config stays. If the asset is
            // missing, assetVersion stays 0, and any positive file version reads the file again.
            if (fileVersion > assetVersion) {
                fileLoaded = loadFromFile(fileName);
                Log.d(logTag, "file version is new");
            }
            // Reached only when the private file could not be opened or parsed; then the asset is
            // used, or failing that the default.
            if (!fileLoaded) {
                boolean assetLoaded = loadFromAssets(fileName);
                Log.d(logTag, "file not loaded, asset version: " + config.getVersion());

                if (!assetLoaded) {
                    this.config = defaultConfig;
                }
            }
            Log.d(logTag, "result version: " + config.getVersion());

        }
    }

    private boolean loadFromExternal(String fileName) {
        Log.d(logTag, "loadFromExternalFile++" + fileName);
        // The reader opened here is closed by parseJson; a missing file returns false.
        File file = new File(StorageDirs.getExternalDir(), fileName);
        InputStreamReader ir = null;
        if (file.exists()) {
            try {
                Log.d(logTag, "file = " + file.getAbsolutePath());
                ir = new InputStreamReader(new FileInputStream(file), "UTF-8");
            } catch (Exception e) {
                Log.w(logTag, e.getMessage());
            }
        }
        boolean result = false;
        if (ir != null) {
            result = parseJson(ir, defaultConfig);
        }
        return result;
    }

    private boolean loadFromFile(String fileName) {
        Log.d(logTag, "loadFromFile++" + fileName);
        boolean result;
        synchronized (fileLock) {
            InputStreamReader ir = null;
            try {
                ir = new InputStreamReader(PowerLightApplication.getAppContext()
                        .openFileInput(fileName), "UTF-8");
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
            result = false;
            if (ir != null) {
                result = parseJson(ir, defaultConfig);
                if (!result) {
                    // A file that opens but fails to parse or yields null is deleted, so the next
                    // refresh falls back to the asset.
                    new File(PowerLightApplication.getAppContext().getFilesDir(), fileName).delete();
                }
            }
        }
        return result;
    }

    private boolean loadFromAssets(String fileName) {
        Log.d(logTag, "loadFromAssetFile++" + fileName);
        InputStreamReader ir = null;
        try {
            ir = new InputStreamReader(PowerLightApplication.getAppContext().getAssets()
                    .open(fileName), "UTF-8");
            // parseJson closes the reader; the finally block covers a failure before parsing
            // starts.
            return parseJson(ir, defaultConfig);
        } catch (Exception e) {
            Log.d(logTag, e.getMessage());
        } finally {
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Deserializes into typeOf's runtime class and stores the result into config. An empty stream
     * gives null and a thrown parse error fails; both report failure and leave config unchanged.
     * The reader is closed either way.
     */
    private boolean parseJson(Reader reader, T typeOf) {
        boolean success = false;
        try {
            // The unchecked cast relies on typeOf's runtime class being T; serializeNulls affects
            // only writing JSON.
            T parsed = (T) new GsonBuilder().serializeNulls().create()
                    .fromJson(reader, typeOf.getClass());
            success = parsed != null;
            if (success) {
                config = parsed;
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}

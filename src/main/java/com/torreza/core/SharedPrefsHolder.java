/*
 * A singleton facade over SharedPreferences. getPrefs() returns the default store through the
 * application context, while the typed get overloads and edit() work on a named private file
 * through the context passed in. A read picks its overload by the type of the default value, and
 * Editor batches typed puts until apply.
 */
package com.torreza.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torreza.torchlight.sarah.PowerLightApplication;

/**
 * Access to the app's SharedPreferences: the default store and named stores.
 */
public class SharedPrefsHolder {

    private static final SharedPrefsHolder INSTANCE = new SharedPrefsHolder();

    public static SharedPrefsHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The app's default preferences.
     */
    @SuppressWarnings("deprecation")
    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(PowerLightApplication.getAppContext());
    }

    /**
     * The private preferences file with the given name.
     */
    public SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A key stored under another type makes SharedPreferences throw ClassCastException, so writer
     * and reader must use matching overloads. For example, a default of 0 calls getInt, but 0L
     * calls getLong.
     */
    public int get(Context context, String file, String key, int def) {
        return getPrefs(context, file).getInt(key, def);
    }

    public boolean get(Context context, String file, String key, boolean def) {
        return getPrefs(context, file).getBoolean(key, def);
    }

    public String get(Context context, String file, String key, String def) {
        return getPrefs(context, file).getString(key, def);
    }

    public long get(Context context, String file, String key, long def) {
        return getPrefs(context, file).getLong(key, def);
    }

    public Editor edit(Context context, String file) {
        // Each call wraps a new SharedPreferences.Editor, so puts made on two Editors are applied
        // separately.
        return new Editor(getPrefs(context, file).edit());
    }

    /**
     * Collects puts; nothing is written until apply().
     */
    public static class Editor {

        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor put(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor put(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public Editor put(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor put(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public void apply() {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, without reporting failure; for a key put twice, the last put wins.
            editor.apply();
        }
    }
}

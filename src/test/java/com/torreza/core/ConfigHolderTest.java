/*
 * Tests ConfigHolder, which fills an AppConfig from a JSON file of the same name as a packaged
 * asset, or falls back to the object it was given. writeFile puts text in the app's private files
 * directory. Each test then builds a holder, calls refresh and inspects get(). The cases are a
 * file with a higher version than the asset, the file being closed after refresh, no file of its
 * own, and empty or broken files.
 */
package com.torreza.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ConfigHolderTest {

    private static void writeFile(String name, String text) throws Exception {
        // MODE_PRIVATE replaces any earlier content; try-with-resources closes the stream before
        // the holder reads the file.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void newerFileWinsOverTheAssetWithItsBoostSection() throws Exception {
        writeFile("app_config.json", "{\"version\": 7, \"boostSettings\": {\"rescanSettings\": {\"interval\": 5000}}}");
        ConfigHolder<AppConfig> holder = new ConfigHolder<>(new AppConfig(), "app_config.json");

        holder.refresh();

        // Version 7 beats the asset's version 1, and the nested boostSettings section comes from
        // the file too.
        assertEquals(7, holder.get().getVersion());
        assertEquals(5000, holder.get().getBoostSettings().getRescanSettings().getInterval());
    }

    @Test
    public void refreshLeavesThePrivateFileClosed() throws Exception {
        writeFile("app_config.json", "{\"version\": 7}");
        new ConfigHolder<>(new AppConfig(), "app_config.json").refresh();

        // The canonical path is used so it matches the canonical targets of the descriptor links
        // below.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_config.json").getCanonicalFile();
        int open = 0;
        // On Linux each entry in /proc/self/fd links to a file the process holds open; any link to
        // the config file counts as an open handle.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += fd.getCanonicalFile().equals(file) ? 1 : 0;
        }
        assertEquals(0, open);
    }

    @Test
    public void theShippedAssetGivesTheDefaults() {
        // This test writes no file itself, so the values come from the asset shipped with the app.
        ConfigHolder<AppConfig> holder = new ConfigHolder<>(new AppConfig(), "app_config.json");

        holder.refresh();

        assertEquals(1, holder.get().getVersion());
        // Three minutes in milliseconds, 180000.
        assertEquals(3 * 60 * 1000L, holder.get().getBoostSettings().getRescanSettings().getInterval());
    }

    @Test
    public void emptyOrBrokenFilesFallBackToTheDefault() throws Exception {
        AppConfig fallback = new AppConfig();
        // An empty file and JSON cut off after a key.
        for (String text : new String[]{"", "{\"version\": "}) {
            writeFile("no_asset.json", text);
            ConfigHolder<AppConfig> holder = new ConfigHolder<>(fallback, "no_asset.json");

            holder.refresh();

            // assertSame: the holder keeps the very fallback instance it was given, not a copy.
            assertSame(fallback, holder.get());
        }
    }
}

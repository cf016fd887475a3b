/*
 * Boots the packaged app under Robolectric on a 360 by 640 dp screen with native graphics, waits
 * briefly for the ad config the Application downloads, then builds the chosen activity and lets
 * its main looper run. It prints the visible texts of the activity window and of the latest
 * showing dialog, and draws the decor view into a PNG.
 */
package com.torreza.torchlight;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.torreza.core.AdConfigManager;

import configserver.StubConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the home screen would: the Application, then the launcher activity (or the
 * manifest activity named by -Dactivity=...). Prints the texts on screen and saves target/screen.png.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @BeforeClass
    public static void startAdConfigServer() throws Exception {
        // the stand-in ad config server on this machine, before the Application asks it
        System.setProperty("ad.config.host", StubConfigServer.start(new File("stubs/configserver")).host());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits at most 100 × 50 ms = 5 s and goes on without the config if none has come.
        for (int i = 0; i < 100 && AdConfigManager.getConfig() == null; i++) {
            Thread.sleep(50); // the ad config download the Application started
        }
        String name = System.getProperty("activity", "");
        // An empty activity property means the package's launch intent; otherwise the named class
        // in this app is started.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // asSubclass fails with ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Three seconds of main-looper time let work posted with a delay run before the screen is
        // read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Only the dialog created last is printed, and only while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist for the stream to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE hides its whole subtree, and an empty
     * TextView prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

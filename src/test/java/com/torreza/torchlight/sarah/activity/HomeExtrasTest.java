/*
 * Robolectric tests cover MainActivity's side features: the skin picker popup, the rating and
 * feedback dialogs shown on back, and the notification-access guide. launch clears the recorded
 * Analytics events, builds and resumes a fresh activity and keeps its controller, which tearDown
 * pauses, stops and destroys after each test. The tests then assert on views, the skin_selected
 * preference, started intents and the event strings Analytics records, in the form
 * name|flash_light|value|null|null|null.
 */
package com.torreza.torchlight.sarah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torreza.core.SharedPrefsHolder;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.RateFeedbackDialog;
import com.torreza.torchlight.sarah.custom.RateScoreDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {
    /**
     * The Robolectric application, used for its files directory and, through its shadow, for
     * started activities and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch; every test calls launch, which tearDown needs, since with no launch this
     * field is null and tearDown throws NullPointerException.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity launch() {
        // Clearing first means event assertions see only events from this launch onward, including
        // after the relaunch in the skin test.
        Analytics.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Writes a blank 96x96 ARGB PNG into the app's files directory and returns its path, so the
     * skin config can point at a real decodable file.
     */
    private String picture(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPickedSkinBecomesTheBackgroundAndStays() throws Exception {
        String icon = picture("icon.png");
        String bg = picture("bg.png");
        // cached config: three served-size icons, a background without a URL, one icon more than
        // backgrounds
        String item = "{\"flash_call_show_item_icon\":\"" + icon + "\"}";
        // Mode 0 is MODE_PRIVATE; the file must be in place before launch because the popup built
        // after launch is expected to list these entries.
        try (FileOutputStream out = app.openFileOutput("skin_config", 0)) {
            out.write(("{\"show_skin_icon\":[" + item + "," + item + "," + item + "],"
                    + "\"show_skin_bg\":[{},{\"flash_call_show_item_bg\":\"" + bg + "\"}]}").getBytes());
        }
        MainActivity activity = launch();
        // Tapping the skin button opens skinPopup; the idle lets the popup and its RecyclerView
        // lay out before any cell is read.
        activity.mIvSkin.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.skinPopup.getContentView().findViewById(R.id.tl);
        // Four cells are the bundled skin at position 0 plus the three configured icons at
        // positions 1 to 3, so position 2 pairs icon entry 1 with background entry 1, the bg file.
        assertEquals(4, list.getChildCount());
        // the popup opens above its button, within the screen
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) list.getRootView().getLayoutParams();
        assertTrue(place.y >= 0);
        assertTrue(place.x >= 0);
        assertTrue(place.x + place.width <= activity.getResources().getDisplayMetrics().widthPixels);
        // The cast fails with ClassCastException if cell 0's hd view holds any drawable other than
        // a BitmapDrawable.
        assertTrue(((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.hd))
                .getDrawable()).getBitmap() != null);
        assertNotNull(((ImageView) list.getChildAt(2).findViewById(R.id.he)).getDrawable());

        // Position 2 is reported as 3 in Themes_Using, one more than the adapter position, and its
        // background is the bg file written above.
        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.mRlBackground.getBackground() instanceof BitmapDrawable);
        // The stored path is what the relaunch at the end of this test uses to restore the
        // background.
        assertEquals(bg, SharedPrefsHolder.getInstance().getPrefs().getString("skin_selected", ""));
        assertTrue(Analytics.events().contains("Themes_Using|flash_light|3|null|null|null"));

        // back to the bundled skin: the used one loses its badge
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Cell 2, used until now, loses its he drawable, while cell 3 keeps one.
        assertNull(((ImageView) list.getChildAt(2).findViewById(R.id.he)).getDrawable());
        assertNotNull(((ImageView) list.getChildAt(3).findViewById(R.id.he)).getDrawable());

        // the fourth skin scrolls fully into the popup and takes a tap
        list.scrollBy(place.width, 0);
        View fourth = list.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(fourth.getLeft() >= 0 && fourth.getRight() <= list.getWidth());
        fourth.performClick();
        // Position 3 is likewise reported as 4.
        assertTrue(Analytics.events().contains("Click_Themes|flash_light|4|null|null|null"));

        // Relaunching replaces controller, so tearDown destroys the second activity and not the
        // one destroyed here.
        controller.pause().stop().destroy();
        activity = launch();
        assertTrue(activity.mRlBackground.getBackground() instanceof BitmapDrawable);
    }

    /**
     * Taps the centre of the given star's fifth of the bar; for a 500 px bar, star 3 gives x = 500
     * * 2.5 / 5 = 250. The idle runs what the tap posts.
     */
    private void tapStar(View starBar, int star) {
        float x = starBar.getWidth() * (star - 0.5f) / 5;
        starBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        starBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAsksForARatingAndFiveStarsOpenTheStore() {
        MainActivity activity = launch();
        // The first back press shows RateScoreDialog instead of finishing; two seconds of looper
        // time let any delayed show run.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RateScoreDialog rating = (RateScoreDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(5f, rating.starBar.getStarMark(), 0f);
        assertEquals(View.VISIBLE, rating.imgCircle.getVisibility());

        // Five stars start a market details intent for this package and dismiss the dialog.
        tapStar(rating.starBar, 5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(rating.isShowing());

        // With the rating answered, the next back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fewerStarsAskForFeedback() {
        MainActivity activity = launch();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        RateScoreDialog rating = (RateScoreDialog) ShadowDialog.getLatestDialog();
        // Three stars dismiss the rating without starting any activity and open RateFeedbackDialog
        // in its place.
        tapStar(rating.starBar, 3);
        assertFalse(rating.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        RateFeedbackDialog feedback = (RateFeedbackDialog) ShadowDialog.getLatestDialog();
        RadioGroup choices = feedback.radioGroup;
        String[] texts = activity.getResources().getStringArray(R.array.a);
        // Child 1 of the group must carry entry 1 of array a as its label.
        assertEquals(texts[1], ((RadioButton) choices.getChildAt(1)).getText().toString());
        // A label drawn in the same colour as the group's GradientDrawable fill would not be
        // visible, so the two colours must differ.
        assertTrue(((GradientDrawable) choices.getBackground()).getColor().getDefaultColor()
                != ((RadioButton) choices.getChildAt(1)).getCurrentTextColor());
        // Checking a choice, with no further tap, dismisses the dialog and logs the chosen label.
        choices.check(choices.getChildAt(1).getId());
        assertFalse(feedback.isShowing());
        assertTrue(Analytics.events().contains("Feed_back_content|flash_light|" + texts[1] + "|null|null|null"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGuideOpensTheSettingsAndTheOverlay() {
        MainActivity activity = launch();
        // Tapping the guide icon shows a PopupWindow and logs Permission_POP_Show.
        activity.mIvGuideHome.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Analytics.events().contains("Permission_POP_Show|flash_light|null|null|null|null"));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Clicking wb closes the popup and starts the notification listener settings for result
        // with request code 3002.
        popup.getContentView().findViewById(R.id.wb).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        assertEquals(3002, settings.requestCode);

        // Half a second of looper time later the overlay activity is started; it is then built
        // from that same intent.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifitionDialogActivity.class.getName(), overlay.getComponent().getClassName());
        NotifitionDialogActivity guide = Robolectric.buildActivity(NotifitionDialogActivity.class, overlay).setup().get();
        assertNotNull(guide.mPermissionGuideView);
        assertTrue(Analytics.events().contains("Permission_Flash_Show|flash_light|null|null|null|null"));
        // The overlay finishes itself within four seconds of looper time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(guide.isFinishing());

        // Permission_Got carries false even on RESULT_OK, so the logged value does not follow the
        // result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(Analytics.events().contains("Permission_Got|flash_light|false|null|null|null"));
    }
}

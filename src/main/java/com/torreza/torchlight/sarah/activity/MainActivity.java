/*
 * Home screen of the torch. The on-flag ServerConfig.torchOn is shared with other screens. A knob
 * drag or a tap on h8 turns the torch on only through the camera permission request, and a grant
 * attaches the engine and applies the selected mode. The engine reports intensity back through
 * torchListener, which moves the slider and the button. When a scroll stops, the frequency strip
 * snaps to the mark under the pointer and switches a lit torch to that mode. Skins picked in the
 * popup arrive over EventBus and are kept in preferences.
 */
package com.torreza.torchlight.sarah.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torreza.core.BaseActivity;
import com.torreza.core.ConfigManager;
import com.torreza.core.FlashController;
import com.torreza.core.FlashEvents;
import com.torreza.core.ImageLoader;
import com.torreza.core.IntHolder;
import com.torreza.core.ItemListPopup;
import com.torreza.core.ListPreferences;
import com.torreza.core.NotificationAccess;
import com.torreza.core.NotificationGuidePopup;
import com.torreza.core.PermissionHelper;
import com.torreza.core.ServerConfig;
import com.torreza.core.SharedPrefsHolder;
import com.torreza.core.SkinConfig;
import com.torreza.core.TorchController2;
import com.torreza.core.TorchListener;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.PowerLightApplication;
import com.torreza.torchlight.sarah.custom.RateScoreDialog;
import com.torreza.torchlight.sarah.custom.TorchButton;
import com.torreza.torchlight.sarah.custom.TorchHorScrollView;

import mobi.melvono.g.homepage.GoldMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * The torch home screen: the on/off slider and button, the blink-frequency strip and the ways to
 * the screen light, phone boost, skins, notification-access guide and gold screens.
 */
public class MainActivity extends BaseActivity {
    /** The marks of the strip: 0 steady, 1 to 6 blink levels, 7 SOS. */
    private static final int SOS = 7;

    ImageView mIvSlide;
    TorchHorScrollView mObsScrollview;
    TextView mTvFrequencyNumber;
    ImageView mIvFrequencyLight;
    ImageView mIvButton;
    TorchButton mCustomRlFlashlight;
    ImageView mIvScreen;
    ImageView mIvClean;
    ImageView mIvSkin;
    ImageView mIvGuideHome;
    ImageView mIvGold;
    ImageView mIvFlashlightButton;
    RelativeLayout mIdContainer;
    RelativeLayout mRlBackground;

    ItemListPopup skinPopup;
    /**
     * ComoRosaService makes the same getInstance call, so a mode it started can already be running
     * when this screen opens.
     */
    private final FlashController torch = TorchController2.getInstance();
    /**
     * Index of the selected mark, from 0 to SOS. It indexes the torch_frequencies array and sets
     * the scroll offset as frequency * markWidth.
     */
    private int frequency;
    private ListPreferences skinsUsedPrefs;
    /**
     * Background URLs of skins applied at least once. The skin popup receives this list, and it is
     * saved under skins_used whenever a new URL joins.
     */
    private List<String> usedSkins;
    private Unbinder unbinder;

    private final TorchListener torchListener = new TorchListener() {
        @Override
        public void onStateChanged(boolean state) {
        }

        @Override
        public void onIntensityChanged(int intensity) {
            // 0 is off; 1 (steady or a blink level) and 2 (SOS) keep the slider up.
            mIvFlashlightButton.setSelected(intensity > 0);
            if (intensity > 0) {
                mCustomRlFlashlight.expand();
            } else {
                mCustomRlFlashlight.collapse();
            }
        }
    };

    /**
     * Receives the result of the CAMERA request made in turnOn, forwarded from
     * onRequestPermissionsResult. A grant attaches the engine to the application context and then
     * starts the selected mode. A cancel clears the on-flag and drops the knob, so the screen does
     * not show a torch that never came on.
     */
    private final PermissionHelper.PermissionCallback cameraCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode) {
            torch.attach(getApplicationContext());
            applyFrequency();
        }

        @Override
        public void onCancel() {
            ServerConfig.torchOn = false;
            mCustomRlFlashlight.collapse();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        // torchListener holds this activity's views, which is why onDestroy removes it again.
        torch.addListener(torchListener);
        // The button's first state comes from the shared flag, not from a query to the engine.
        mIvFlashlightButton.setSelected(ServerConfig.torchOn);
        // Needed for onSkinPicked to receive events. It is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        mCustomRlFlashlight.setSelectChangeListener(new TorchButton.SelectChangeListener() {
            @Override
            public void onSelectChanged(boolean atTop) {
                // A drag ends as a tap on h4 does: the on-flag follows the knob.
                if (atTop != ServerConfig.torchOn) {
                    ServerConfig.torchOn = atTop;
                    if (atTop) {
                        turnOn();
                    } else {
                        turnOff();
                    }
                }
            }
        });

        // Side room of half a screen lets the first and the last mark reach the pointer h9.
        final int markWidth = getResources().getDimensionPixelSize(R.dimen.torch_mark_width);
        final ViewGroup marks = (ViewGroup) mObsScrollview.getChildAt(0);
        // Example: on a 1080 px screen with 120 px marks, the padding is 540 - 60 = 480 px on each
        // side, so at scrollX 0 mark 0 is centred on the screen.
        int side = PowerLightApplication.getScreenWidth() / 2 - markWidth / 2;
        marks.setPadding(side, 0, side, 0);
        mObsScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scroll check starts only when the finger lifts, so the snap follows the
                // release. Returning false keeps the view's own scrolling and fling.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mObsScrollview.startScrollCheck();
                }
                return false;
            }
        });
        mObsScrollview.setOnScrollStopListener(new TorchHorScrollView.OnScrollStopListener() {
            @Override
            public void onScrollStopped() {
                int index = markUnderPointer(marks);
                // Because of the side padding, mark i is centred when scrollX is i * markWidth.
                mObsScrollview.smoothScrollTo(index * markWidth, 0);
                selectFrequency(index);
            }

            @Override
            public void onScrollLeftEdge() {
            }

            @Override
            public void onScrollRightEdge() {
            }

            @Override
            public void onScrollMiddle() {
            }
        });
        // The strip starts at the mode that the engine runs, which an earlier screen may have set.
        frequency = torch.isSos() ? SOS : torch.getLevel();
        mTvFrequencyNumber.setText(getResources().getStringArray(R.array.torch_frequencies)[frequency]);
        // Posted so that it runs after layout, once the strip has a content width it can scroll
        // into.
        mObsScrollview.post(new Runnable() {
            @Override
            public void run() {
                mObsScrollview.scrollTo(frequency * markWidth, 0);
            }
        });

        skinsUsedPrefs = new ListPreferences(this, "skins_used");
        usedSkins = skinsUsedPrefs.loadList("skins_used");
        String skin = SharedPrefsHolder.getInstance().getPrefs().getString("skin_selected", "");
        // With no saved skin, the background from the layout stays.
        if (!skin.isEmpty()) {
            ImageLoader.with(this).load(skin).intoBackground(mRlBackground);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        torch.removeListener(torchListener);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    public void turnOn() {
        // Does not switch the torch itself. Lighting waits for the grant path in cameraCallback,
        // which attaches the engine and applies the mode.
        PermissionHelper.requestPermissions(this, cameraCallback, new String[]{Manifest.permission.CAMERA});
    }

    public void turnOff() {
        torch.stop();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.hl:
                startActivity(new Intent(this, ScreenLActivity.class));
                break;
            case R.id.h5:
                startActivity(new Intent(this, CleanActivity.class));
                break;
            case R.id.hm:
                showSkins();
                break;
            case R.id.hb:
                new NotificationGuidePopup(this).showAtLocation(mRlBackground, Gravity.NO_GRAVITY, 0, 0);
                FlashEvents.logPermissionPopShow();
                break;
            case R.id.ha:
                startActivity(new Intent(this, GoldMainActivity.class));
                break;
            // The tap chooses between on and off by the shared flag, which the knob listener and
            // cameraCallback.onCancel keep up to date.
            case R.id.h8:
                FlashEvents.logSwitchFlashlight();
                if (ServerConfig.torchOn) {
                    turnOff();
                } else {
                    turnOn();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The mark whose span holds the centre of the pointer h9.
     */
    private int markUnderPointer(ViewGroup marks) {
        int[] pointer = new int[2];
        int[] strip = new int[2];
        mIvFrequencyLight.getLocationInWindow(pointer);
        mObsScrollview.getLocationInWindow(strip);
        // x is the pointer's centre in the coordinates of the marks' children: its window position
        // relative to the strip, plus the strip's scroll, minus the row's left edge. Example:
        // pointer centre 540, strip at 0, scrollX 250 and row left 0 give x = 790. With 480 px
        // padding and 120 px marks, mark 2 starts at 720 and mark 3 at 840, so the result is 2.
        int x = pointer[0] + mIvFrequencyLight.getWidth() / 2 - strip[0] + mObsScrollview.getScrollX() - marks.getLeft();
        int index = 0;
        // Keeps the last child that starts at or before x. A pointer left of every mark gives 0,
        // and one past the end gives the last mark.
        for (int i = 0; i < marks.getChildCount(); i++) {
            if (marks.getChildAt(i).getLeft() <= x) {
                index = i;
            }
        }
        return index;
    }

    /**
     * A new mark becomes the mode; a lit torch switches to it at once, an unlit one on turning on.
     */
    private void selectFrequency(int index) {
        // Snapping back to the same mark changes nothing, so a lit torch is not restarted.
        if (index == frequency) {
            return;
        }
        frequency = index;
        mTvFrequencyNumber.setText(getResources().getStringArray(R.array.torch_frequencies)[index]);
        // With the torch off only the label changes; cameraCallback applies the mode when the
        // torch is turned on.
        if (ServerConfig.torchOn) {
            applyFrequency();
        }
    }

    private void applyFrequency() {
        // Mark 0 starts a steady light, SOS calls toggleBlink(0), and marks 1 to 6 are passed to
        // the engine as the level.
        if (frequency == 0) {
            torch.start();
        } else if (frequency == SOS) {
            torch.toggleBlink(0);
        } else {
            torch.setLevel(frequency);
        }
    }

    private void showSkins() {
        SkinConfig config = ConfigManager.getInstance().getSkinConfig();
        skinPopup = new ItemListPopup(this, config.getIconItems(), usedSkins);
        String skin = SharedPrefsHolder.getInstance().getPrefs().getString("skin_selected", "");
        List<SkinConfig.BgItem> backgrounds = config.getBgItems();
        // Stops at the shorter of the two lists, so only backgrounds that have an icon in the
        // popup can be marked as selected.
        for (int i = 0; i < backgrounds.size() && i < config.getIconItems().size(); i++) {
            if (skin.equals(backgrounds.get(i).bgUrl)) {
                skinPopup.setSelectedItem(i);
            }
        }
        skinPopup.showAbove(mIvSkin);
    }

    /**
     * A skin picked in the popup: its background goes on the screen and is kept.
     */
    @Subscribe
    public void onSkinPicked(IntHolder picked) {
        List<SkinConfig.BgItem> backgrounds = ConfigManager.getInstance().getSkinBackgrounds();
        // An index past the background list is ignored, leaving the screen and the preferences
        // unchanged.
        if (picked.getValue() >= backgrounds.size()) {
            return;
        }
        String skin = backgrounds.get(picked.getValue()).bgUrl;
        ImageLoader.with(this).load(skin).intoBackground(mRlBackground);
        SharedPrefsHolder.getInstance().getPrefs().edit().putString("skin_selected", skin).apply();
        // The list is written only when a new URL joins, so picking a used skin again saves
        // nothing.
        if (!usedSkins.contains(skin)) {
            usedSkins.add(skin);
            skinsUsedPrefs.saveList("skins_used", usedSkins);
        }
        // Logged 1-based: index 0 is logged as "1".
        FlashEvents.logThemeUsing(String.valueOf(picked.getValue() + 1));
        if (skinPopup != null) {
            skinPopup.setSelectedItem(picked.getValue());
        }
    }

    @Override
    public void onBackPressed() {
        SharedPreferences prefs = SharedPrefsHolder.getInstance().getPrefs();
        // Back leaves only once either preference flag is set. Otherwise the rate dialog opens and
        // the activity stays.
        if (prefs.getBoolean("sp_go_score", false) || prefs.getBoolean("sp_feed_back", false)) {
            super.onBackPressed();
        } else {
            RateScoreDialog.open(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only for request code 3002, logs whether the notification listener is enabled now.
        if (requestCode == 3002) {
            FlashEvents.logPermissionGot(NotificationAccess.isNotificationListenerEnabled(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper with cameraCallback, which is how a grant for
        // the request from turnOn reaches onPermissionResult.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, cameraCallback);
    }
}

/*
 * Turns a full-screen window into a light by overriding its brightness. onCreate sets the window
 * flags before setContentView, binds the views, and restores the saved level clamped into range.
 * It also registers itself as the ScreenTorchView's listener, so later level changes from that
 * view arrive in onBrightnessChanged. A guide image shows until the first onStop writes a
 * preference that hides it on later launches. onDestroy posts ScreenLightClosedEvent on the
 * default EventBus and unbinds the views.
 */
package com.torreza.torchlight.sarah.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torreza.core.AppLog;
import com.torreza.core.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import com.torreza.core.FlashEvents;
import android.content.SharedPreferences;
import com.torreza.core.ScreenLightClosedEvent;
import com.torreza.core.DisplayUtils;
import com.torreza.core.SharedPrefsHolder;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.ScreenTorchView;

public class ScreenLActivity extends BaseActivity implements ScreenTorchView.BrightnessListener {
    private SharedPreferences preferences;
    protected float savedBrightness;
    /**
     * True until an earlier instance of this activity has reached onStop.
     */
    private boolean firstCreate;

    @BindView(R.id.cq)
    ScreenTorchView mScreenView;

    @BindView(R.id.h6)
    ImageView mIvClose;
    @BindView(R.id.hc)
    ImageView mIvGuideScreen;
    private Unbinder unbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the content view is inflated.
        applyFullscreenWindow();
        setContentView(R.layout.ek);
        unbinder = ButterKnife.bind(this);

        preferences = SharedPrefsHolder.getInstance().getPrefs();
        // The level ScreenTorchView saved last time, else the system brightness.
        savedBrightness = preferences.getFloat("screenlight_key_progress", DisplayUtils.getBrightness(this));
        firstCreate = preferences.getBoolean("first_create_screen_activity", true);
        mScreenView.setBrightnessListener(this);
        // Clamped to 0.01 to 0.99: a stored 1.0 becomes 0.99, and 0.0 or a negative value becomes
        // 0.01, so the override always lies inside the 0 to 1 range.
        onBrightnessChanged(Math.max(Math.min(savedBrightness, 0.99f), 0.01f));
        updateGuideVisibility();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (preferences != null) {
            // After the first stop, the guide stays hidden on every later launch.
            preferences.edit().putBoolean("first_create_screen_activity", false).apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscribers are told the screen light closed before the views are unbound.
        EventBus.getDefault().post(new ScreenLightClosedEvent());
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void updateGuideVisibility() {
        if (firstCreate) {
            if (mIvGuideScreen != null)
                mIvGuideScreen.setVisibility(View.VISIBLE);
        } else {
            if (mIvGuideScreen != null)
                mIvGuideScreen.setVisibility(View.GONE);
        }
    }

    public void applyFullscreenWindow() {
        final Window window = getWindow();
        // Keeps the display awake while this window is visible, on every API level.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On Lollipop and later, content lays out behind a transparent status bar; KitKat uses a
        // translucent bar; older versions get only the keep-screen-on flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @OnClick({R.id.h6, R.id.hc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.h6:
                // Close logs the switch event and finishes, which leads to onDestroy's EventBus
                // post.
                FlashEvents.logSwitchBright();
                this.finish();
                break;
            case R.id.hc:
                // Tapping the guide only hides it; the preference is still written in onStop.
                if (mIvGuideScreen != null)
                    mIvGuideScreen.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBrightnessChanged(float progress) {
        AppLog.error("progress:  " + progress);
        // Returns early when no window is available.
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A per-window override in the 0 to 1 range: it changes this window only and does not
        // alter the system brightness setting.
        layoutParams.screenBrightness = progress;
        getWindow().setAttributes(layoutParams);
    }
}

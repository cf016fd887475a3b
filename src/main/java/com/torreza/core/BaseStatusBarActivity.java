/*
 * Template for activities that draw behind a transparent status bar and bind views with
 * ButterKnife. onCreate applies the status bar flags, calls initContentView, binds, then calls
 * initViews. onResume asks the ShortcutManager singleton to show, and onDestroy releases the
 * binding. Subclasses must set their layout in initContentView, because ButterKnife.bind looks
 * views up in the activity's content.
 */
package com.torreza.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseStatusBarActivity extends BaseActivity {

  private Unbinder unbinder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    applyTransparentStatusBar(this);
    // initContentView runs before ButterKnife binds, so bound views are still null there.
    // initViews runs after binding.
    initContentView(savedInstanceState);
    // The Unbinder is kept so onDestroy can clear the bound view references.
    unbinder = ButterKnife.bind(this);
    initViews(savedInstanceState);
  }


  protected abstract void initContentView(Bundle savedInstanceState);

  public abstract void initViews(Bundle savedInstanceState);

  /**
   * 沉浸式 状态栏
   */
  public static void applyTransparentStatusBar(Activity activity) {
    Window window = activity.getWindow();
    // setStatusBarColor exists only from API 21, so KitKat falls back to the translucent-status
    // flag. Below KitKat the window is left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      window.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE);
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    ShortcutManager.getInstance().show();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}

/*
 * Binds MainActivity's views from a root view, wires six of them to MainActivity.onViewClicked,
 * and undoes all of this in unbind. The constructor resolves each required id in source and stores
 * the view in the target's field. Clickable ids are first found as plain views, so a
 * DebouncingOnClickListener can be attached and the view kept in a field here. unbind clears the
 * target fields and detaches those listeners, and it may be called only once per binding.
 */
package com.torreza.torchlight.sarah.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.TorchButton;
import com.torreza.torchlight.sarah.custom.TorchHorScrollView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * Each view* field holds a clickable view only so that unbind can remove its listener.
   */
  private View viewScreen;

  private View viewClean;

  private View viewSkin;

  private View viewGuideHome;

  private View viewGold;

  private View viewFlashlightButton;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field description when the id is absent or the view
    // has another type.
    target.mIvSlide = Utils.findRequiredViewAsType(source, R.id.hn, "field 'mIvSlide'", ImageView.class);
    target.mObsScrollview = Utils.findRequiredViewAsType(source, R.id.po, "field 'mObsScrollview'", TorchHorScrollView.class);
    target.mTvFrequencyNumber = Utils.findRequiredViewAsType(source, R.id.wa, "field 'mTvFrequencyNumber'", TextView.class);
    target.mIvFrequencyLight = Utils.findRequiredViewAsType(source, R.id.h9, "field 'mIvFrequencyLight'", ImageView.class);
    target.mIvButton = Utils.findRequiredViewAsType(source, R.id.h4, "field 'mIvButton'", ImageView.class);
    target.mCustomRlFlashlight = Utils.findRequiredViewAsType(source, R.id.ct, "field 'mCustomRlFlashlight'", TorchButton.class);
    // Found untyped first, because this same view gets the click listener after the typed cast
    // below.
    view = Utils.findRequiredView(source, R.id.hl, "field 'mIvScreen' and method 'onViewClicked'");
    target.mIvScreen = Utils.castView(view, R.id.hl, "field 'mIvScreen'", ImageView.class);
    viewScreen = view;
    // The debouncing listener drops a second click that arrives before the previous click has been
    // re-enabled on the main thread. All six listeners forward the clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.h5, "field 'mIvClean' and method 'onViewClicked'");
    target.mIvClean = Utils.castView(view, R.id.h5, "field 'mIvClean'", ImageView.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hm, "field 'mIvSkin' and method 'onViewClicked'");
    target.mIvSkin = Utils.castView(view, R.id.hm, "field 'mIvSkin'", ImageView.class);
    viewSkin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hb, "field 'mIvGuideHome' and method 'onViewClicked'");
    target.mIvGuideHome = Utils.castView(view, R.id.hb, "field 'mIvGuideHome'", ImageView.class);
    viewGuideHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ha, "field 'mIvGold' and method 'onViewClicked'");
    target.mIvGold = Utils.castView(view, R.id.ha, "field 'mIvGold'", ImageView.class);
    viewGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.h8, "field 'mIvFlashlightButton' and method 'onViewClicked'");
    target.mIvFlashlightButton = Utils.castView(view, R.id.h8, "field 'mIvFlashlightButton'", ImageView.class);
    viewFlashlightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These last two views get no listeners, so no field here keeps them.
    target.mIdContainer = Utils.findRequiredViewAsType(source, R.id.fy, "field 'mIdContainer'", RelativeLayout.class);
    target.mRlBackground = Utils.findRequiredViewAsType(source, R.id.rj, "field 'mRlBackground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first; the local copy is used for the resets below.
    this.target = null;

    target.mIvSlide = null;
    target.mObsScrollview = null;
    target.mTvFrequencyNumber = null;
    target.mIvFrequencyLight = null;
    target.mIvButton = null;
    target.mCustomRlFlashlight = null;
    target.mIvScreen = null;
    target.mIvClean = null;
    target.mIvSkin = null;
    target.mIvGuideHome = null;
    target.mIvGold = null;
    target.mIvFlashlightButton = null;
    target.mIdContainer = null;
    target.mRlBackground = null;

    // Removing the listeners stops the views from calling back into the activity; the references
    // are then dropped.
    viewScreen.setOnClickListener(null);
    viewScreen = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewSkin.setOnClickListener(null);
    viewSkin = null;
    viewGuideHome.setOnClickListener(null);
    viewGuideHome = null;
    viewGold.setOnClickListener(null);
    viewGold = null;
    viewFlashlightButton.setOnClickListener(null);
    viewFlashlightButton = null;
  }
}

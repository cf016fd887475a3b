/*
 * Binds ScreenLActivity's close button, guide image and ScreenTorchView from a root view, and
 * routes clicks on the first two to onViewClicked through debouncing listeners. The two clickable
 * views are kept here so unbind can detach their listeners after nulling the target's fields;
 * unbind may run only once.
 */
package com.torreza.torchlight.sarah.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.ScreenTorchView;

public class ScreenLActivity_ViewBinding implements Unbinder {
  private ScreenLActivity target;

  private View viewClose;

  private View viewGuideScreen;

  public ScreenLActivity_ViewBinding(final ScreenLActivity target, View source) {
    this.target = target;

    View view;
    // Looked up untyped first, so the same view can receive the listener after the cast.
    view = Utils.findRequiredView(source, R.id.h6, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.h6, "field 'mIvClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hc, "field 'mIvGuideScreen' and method 'onViewClicked'");
    target.mIvGuideScreen = Utils.castView(view, R.id.hc, "field 'mIvGuideScreen'", ImageView.class);
    viewGuideScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The torch view needs no click listener, so it is not kept here.
    target.mScreenView = Utils.findRequiredViewAsType(source, R.id.cq, "field 'mScreenView'", ScreenTorchView.class);
  }

  @Override
  public void unbind() {
    ScreenLActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mIvGuideScreen = null;
    target.mScreenView = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewGuideScreen.setOnClickListener(null);
    viewGuideScreen = null;
  }
}

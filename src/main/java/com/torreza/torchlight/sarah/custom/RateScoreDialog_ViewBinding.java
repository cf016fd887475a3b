/*
 * Butter Knife binding for RateScoreDialog. The constructor resolves the four required views by id
 * into the dialog's public fields and sends clicks on the close image to onClick through a
 * debouncing listener. unbind clears the fields and that listener, and can run only once.
 */
package com.torreza.torchlight.sarah.custom;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreza.torchlight.app.R;

public class RateScoreDialog_ViewBinding implements Unbinder {
  private RateScoreDialog target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View imgCloseView;

  public RateScoreDialog_ViewBinding(RateScoreDialog target, View source) {
    this.target = target;

    View view;
    target.starBar = Utils.findRequiredViewAsType(source, R.id.tx, "field 'starBar'", StarBar.class);
    view = Utils.findRequiredView(source, R.id.gb, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, R.id.gb, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has already handled,
    // so rapid taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.fmHandView = Utils.findRequiredView(source, R.id.ea, "field 'fmHandView'");
    target.imgCircle = Utils.findRequiredViewAsType(source, R.id.gc, "field 'imgCircle'", ImageView.class);
  }

  @Override
  public void unbind() {
    RateScoreDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.starBar = null;
    target.imgClose = null;
    target.fmHandView = null;
    target.imgCircle = null;

    // Removing the listener drops the view's hold on the dialog, which the anonymous listener
    // captured as target.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}

/*
 * Looks up the PermissionGuide view by id for NotifitionDialogActivity and clears that field again
 * on unbind.
 */
package com.torreza.torchlight.sarah.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.PermissionGuide;

public class NotifitionDialogActivity_ViewBinding implements Unbinder {
  private NotifitionDialogActivity target;

  public NotifitionDialogActivity_ViewBinding(NotifitionDialogActivity target, View source) {
    this.target = target;

    // Throws with the field description if the id is missing or the view is not a PermissionGuide.
    target.mPermissionGuideView = Utils.findRequiredViewAsType(source, R.id.pz, "field 'mPermissionGuideView'", PermissionGuide.class);
  }

  @Override
  public void unbind() {
    NotifitionDialogActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPermissionGuideView = null;
  }
}

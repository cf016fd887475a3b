/*
 * Butter Knife binding for RateFeedbackDialog. The constructor finds the required radio group by
 * id and assigns it to the dialog's field, and unbind clears that field.
 */
package com.torreza.torchlight.sarah.custom;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torreza.torchlight.app.R;

public class RateFeedbackDialog_ViewBinding implements Unbinder {
  private RateFeedbackDialog target;

  public RateFeedbackDialog_ViewBinding(RateFeedbackDialog target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rc, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    RateFeedbackDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
  }
}

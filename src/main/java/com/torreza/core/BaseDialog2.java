/*
 * Base dialog that logs a dialog event once its content is created, using the given event name or
 * the fixed "unknow" when that name is null or empty, and that skips showing while its activity is
 * finishing or destroyed.
 */
package com.torreza.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class BaseDialog2 extends Dialog {
    private Activity activity;
    private String eventName;

    public BaseDialog2(Activity activity, String eventName) {
        super(activity, R.style.DialogTheme);
        this.activity = activity;
        this.eventName = eventName;
    }

    public BaseDialog2(Activity activity, int theme, String eventName) {
        super(activity, theme);
        this.activity = activity;
        this.eventName = eventName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!TextUtils.isEmpty(eventName)) {
            EventLogger3.logDialogEvent(eventName, null);
        } else {
            EventLogger3.logDialogEvent("unknow", null);
        }
    }

    @Override
    public void show() {
        // show() returns silently here, so callers get no error and isShowing() stays false.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        super.show();
    }
}

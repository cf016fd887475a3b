/*
 * Shows a centered dialog built from a caller-supplied layout, which must contain an ok_button
 * view, and reports only a confirmation made through that button. Tapping OK sets a flag and
 * dismisses. The overridden dismiss then fires the callback once and clears the flag, so closing
 * by back press or from code leaves the callback unfired.
 */
package com.torreza.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class ConfirmDialog extends BaseDialog2 {

    /**
     * Optional; with no callback set, an OK tap just closes the dialog.
     */
    private ConfirmCallback callback;

    private Button okButton;

    private Activity activity;

    private int layoutId;

    /**
     * Set only by the OK click handler and read only in dismiss.
     */
    private boolean confirmed;

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public ConfirmDialog(Activity activity, int layoutId, int themeId, String showSource) {
        super(activity, themeId, showSource);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so the root's XML layout params are not applied; the window
        // gravity set below centers the content instead.
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogShowAndExitAnimation);

        // Only OK, back or code can close it; touches outside the dialog do nothing.
        setCanceledOnTouchOutside(false);

        okButton = view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                ConfirmDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The dialog is closed before the callback runs, so the callback sees it already
        // dismissed.
        super.dismiss();

        // confirmed is reset here, so a later dismiss that did not come from OK skips the callback.
        if (confirmed && callback != null) {
            confirmed = false;
            callback.onConfirmed();
        }
    }

    public interface ConfirmCallback {
        void onConfirmed();
    }
}

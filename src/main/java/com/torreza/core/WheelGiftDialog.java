/*
 * Non-cancelable dialog that plays a frame animation and closes itself after 10 seconds unless
 * something closes it first. showWithTimeout rebuilds the content, starts the animation, shows the
 * dialog and posts a delayed message. The handler holds the dialog only weakly and calls
 * dismissGift when the message arrives. dismissGift removes any pending message, stops the
 * animation and dismisses, while releaseResources drops the animation and the handler at teardown.
 */
package com.torreza.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class WheelGiftDialog extends BaseDialog2 {

    private ImageView giftImage;

    private AnimationDrawable giftAnimation;

    /**
     * Replaced on every call to showWithTimeout that shows the dialog, and set to null by
     * releaseResources.
     */
    private Handler dismissHandler;

    public WheelGiftDialog(Activity activity, int themeResId, String showSource) {
        super(activity, themeResId, showSource);
    }

    /**
     * Runs on every showWithTimeout call that shows the dialog, so each rebuilds the content view
     * and replaces the animation and the handler.
     */
    private void init() {
        setContentView(R.layout.wheel_view_gift_dialog);

        bindViews();

        setupAnimation();

        dismissHandler = new DismissHandler(this);
    }

    public void showWithTimeout() {
        // A second call while the dialog is showing neither restarts the animation nor resets the
        // timeout.
        if (isShowing()) {
            return;
        }

        if (dismissHandler != null) {
            // Clears a timeout left on the old handler by an earlier show before init replaces
            // that handler.
            dismissHandler.removeCallbacksAndMessages(null);
        }

        init();

        try {
            giftAnimation.start();
            show();

            // 10 × 1000 = 10000 ms; the message carries no data, and any message that reaches the
            // handler closes the dialog.
            dismissHandler.sendMessageDelayed(Message.obtain(), 10 * 1000);
        } catch (Exception ignored) {
        }
    }

    private void bindViews() {
        giftImage = findViewById(R.id.wheel_view_gift_dialog_iv);
        setCancelable(false);
    }

    private void setupAnimation() {
        giftImage.setBackgroundResource(R.drawable.wheel_gift_anim);
        // The background drawable is cast to AnimationDrawable, so the resource must be an
        // animation list or this cast throws.
        giftAnimation = (AnimationDrawable) giftImage.getBackground();
    }

    public void dismissGift() {
        try {
            if (dismissHandler != null) {
                // Removing the pending message first keeps a manual close from being followed by a
                // second close from the timeout.
                dismissHandler.removeCallbacksAndMessages(null);
            }

            if (giftAnimation != null && giftAnimation.isRunning()) {
                Log.d("WheelViewGiftDialog", "gift dialog startDismiss stop animation");
                giftAnimation.stop();
            }
            dismiss();
        } catch (Exception ignored) {
        }
    }

    public void releaseResources() {
        try {
            if (giftAnimation != null) {
                if (giftAnimation.isRunning()) {
                    Log.d("WheelViewGiftDialog", "gift dialog container activity is onDestroy, stop animation");
                    giftAnimation.stop();
                }
                Log.d("WheelViewGiftDialog", "gift dialog container activity is onDestroy,clean resource");
                giftImage.clearAnimation();
                giftAnimation = null;
            }

            dismissHandler.removeCallbacksAndMessages(null);
            dismissHandler = null;
        } catch (Exception ignored) {
        }
    }

    static class DismissHandler extends Handler {

        /**
         * Weak, so a pending message does not keep the dialog in memory; if the dialog has been
         * collected, the message does nothing.
         */
        WeakReference<Dialog> dialogRef;

        DismissHandler(Dialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // The cast limits this handler to WheelGiftDialog; any other dialog throws here,
                // and the catch below swallows it.
                WheelGiftDialog dialog = (WheelGiftDialog) dialogRef.get();
                Log.d("WheelViewGiftDialog", "start dismiss gift dialog because wait too long");

                if (dialog != null) {
                    dialog.dismissGift();
                }
            } catch (Exception ignored) {
            }
        }
    }
}

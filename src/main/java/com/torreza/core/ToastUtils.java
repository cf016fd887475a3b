/*
 * Shows a message in a toast whose view is a padded TextView with a background, and reuses one
 * Toast object across calls.
 */
package com.torreza.core;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    /**
     * The Toast is created once, with the first caller's context. Each call builds a new TextView
     * and sets it as the toast's view before showing it.
     */
    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = new Toast(context);
        }
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.toast_bt);
        textView.setPadding(dpToPx(context, 16), dpToPx(context, 8), dpToPx(context, 16), dpToPx(context, 8));
        textView.setText(message);
        toast.setView(textView);
        toast.show();
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 8 dp at density 1.33
     * is 10.64, plus 0.5 gives 11.14, so 11.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}

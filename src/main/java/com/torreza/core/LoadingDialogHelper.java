/*
 * Loading dialog with a spinning ring and a tip text. show displays the dialog and restarts the
 * ring. dismiss stops the ring, closes the dialog and drops it, so each helper instance serves a
 * single show/dismiss cycle.
 */
package com.torreza.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.CustomCircularRing;

public class LoadingDialogHelper {
    public LoadingDialogHelper(Context context, String tips) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bz, null);
        // Only this inner layout becomes the dialog content, not the inflated root view.
        LinearLayout contentLayout = view.findViewById(R.id.d5);
        ring = view.findViewById(R.id.in);
        TextView tipsText = view.findViewById(R.id.ij);
        tipsText.setText(tips);

        dialog = new Dialog(context, R.style.ki);
        dialog.setCancelable(true);
        // The content is stretched to fill the dialog window in both directions.
        dialog.setContentView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    Dialog dialog;
    CustomCircularRing ring;

    public void show() {
        dialog.show();
        ring.restart();
    }

    public void dismiss() {
        // Because dialog is cleared after dismissing, later dismiss calls do nothing.
        if (dialog != null) {
            ring.stopSpin();
            dialog.dismiss();
            dialog = null;
        }
    }
}

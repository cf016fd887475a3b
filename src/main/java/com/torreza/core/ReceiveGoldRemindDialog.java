/*
 * Centred dialog that shows a coin amount with thousands grouping and its value divided by one
 * million, built fully in the constructor. The OK button opens GoldMainActivity and then
 * dismisses; dismiss() forwards to any DismissCallback.
 */
package com.torreza.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

import mobi.melvono.g.homepage.GoldMainActivity;

public class ReceiveGoldRemindDialog extends Dialog {

    public interface DismissCallback {
        void onDismiss();
    }

    private Button okButton;
    private TextView coinCountView;
    private TextView usCountView;

    private DismissCallback dismissCallback;

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public ReceiveGoldRemindDialog(Context context, int coins, int themeResId) {
        super(context, themeResId);

        // Inflated without a parent, so layout attributes on the root element are not applied; the
        // same view goes to setContentView and bindViews.
        View view = LayoutInflater.from(context).inflate(R.layout.receive_gold_remind_dialog, null);

        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogShowAndExitAnimation);

        setCanceledOnTouchOutside(false);

        bindViews(context, view, coins);
    }

    public void bindViews(final Context context, View view, int coins) {
        coinCountView = view.findViewById(R.id.reward_coin_count);
        usCountView = view.findViewById(R.id.reward_us_count);

        // Example: 1234567 coins show as "1,234,567"; formatUs turns 1250000 into "1.25" and 1500
        // into "0.00".
        coinCountView.setText(formatCoin(String.valueOf(coins)));
        usCountView.setText(formatUs(coins));

        okButton = findViewById(R.id.ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is launched before dismissing, so the DismissCallback runs after
                // the launch request.
                ReceiveGoldRemindDialog.this.openGoldMain(context);

                dismiss();
            }
        });
    }

    public String formatCoin(String before) {
        String pattern = ",###";

        DecimalFormat decimalFormat = new DecimalFormat(pattern);

        // The pattern groups digits in threes with no decimals; a non-numeric string makes
        // parseDouble throw NumberFormatException.
        return decimalFormat.format(Double.parseDouble(before));
    }

    public String formatUs(int coins) {
        String pattern = "0.00";

        DecimalFormat decimalFormat = new DecimalFormat(pattern);

        return decimalFormat.format(coins / 1000000f);
    }

    public void openGoldMain(Context context) {
        // Passes the tag "100w" unchanged to ActivityLauncher.
        ActivityLauncher.launch(context, GoldMainActivity.class, "100w");
    }

    @Override
    public void dismiss() {
        // Also runs on cancel, since a back press ends in dismiss().
        super.dismiss();

        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }
}

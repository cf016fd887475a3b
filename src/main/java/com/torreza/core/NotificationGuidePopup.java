/*
 * Full-screen dimmed popup that guides the user to grant notification listener access. Tapping its
 * button opens the notification listener settings through NotificationAccess and dismisses the
 * popup. Then, 500 ms later, it starts NotifitionDialogActivity in a new task.
 */
package com.torreza.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.activity.NotifitionDialogActivity;

public class NotificationGuidePopup extends PopupWindow implements View.OnClickListener {

    private TextView button;
    private Context context;

    public NotificationGuidePopup(Context context) {
        super(context);
        this.context = context;

        // With clipping disabled, the popup may extend over the whole screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setOutsideTouchable(true);
        setFocusable(true);
        setClippingEnabled(false);

        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8F000000")));

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dr, null, false);
        setContentView(contentView);

        button = contentView.findViewById(R.id.wb);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the inflated button is registered as a click target, so this branch handles its
        // taps.
        if (v.getId() == R.id.wb) {

            NotificationAccess.openNotificationListenerSettings(context);
            dismiss();

            // The Handler binds to the thread running onClick, which for view clicks is the main
            // thread, so the runnable runs there after 500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, NotifitionDialogActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }, 500);
        }
    }
}

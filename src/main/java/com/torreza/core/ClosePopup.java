/*
 * Full-screen popup with a translucent dark scrim and a single button. Tapping the button
 * dismisses the popup and posts a PopupClosedEvent on the default EventBus, so other components
 * can react to the close.
 */
package com.torreza.core;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torreza.torchlight.app.R;

public class ClosePopup extends PopupWindow implements View.OnClickListener {

    private TextView button;
    private Context context;

    public ClosePopup(Context context) {
        super(context);
        this.context = context;

        // The scrim covers the full screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Being focusable and outside-touchable, with a background drawable set, lets outside
        // touches and the back key dismiss the popup. Disabling clipping lets the window extend
        // past the screen bounds.
        setOutsideTouchable(true);
        setFocusable(true);
        setClippingEnabled(false);

        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8F000000")));

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.ds, null, false);
        setContentView(contentView);

        button = contentView.findViewById(R.id.wb);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the inflated button is registered, so this check passes for its clicks alone.
        if (v.getId() == R.id.wb) {

            // The popup is dismissed before the event is posted, so subscribers find it already
            // closed.
            dismiss();
            EventBus.getDefault().post(new PopupClosedEvent());
        }
    }

}

/*
 * Popup that shows icon items with their labels in a horizontal RecyclerView backed by a
 * SkinListAdapter. The constructor inflates and measures the content once. showAbove then uses
 * those measurements to centre the popup horizontally over an anchor view, just above it.
 * setSelectedItem forwards a position to the adapter.
 */
package com.torreza.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torreza.torchlight.app.R;

import java.util.List;

public class ItemListPopup extends PopupWindow{
    public ItemListPopup(Context context, List<SkinConfig.IconItem> items, List<String> labels) {
        super(context);
        this.context = context;
        this.items = items;
        this.labels = labels;

        // Fixed 300dp width; the height wraps the content.
        setWidth(ToastUtils.dpToPx(context, 300.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);
        setFocusable(true);
        setClippingEnabled(false);

        // With a transparent background, only the inflated content is visible, and outside touches
        // can still dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.er, null, false);
        setContentView(contentView);
        setupRecycler(contentView);

        // Measuring with UNSPECIFIED records the content's natural size before the window is
        // shown. showAbove relies on measuredWidth and measuredHeight from this step.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        measuredHeight = contentView.getMeasuredHeight();
        measuredWidth = contentView.getMeasuredWidth();
    }

    private void setupRecycler(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.tl);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list scrolls horizontally, so items are laid out side by side within the 300dp
        // width.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The adapter receives the same item and label lists that the constructor stored.
        adapter = new SkinListAdapter(items, context, labels);
        recyclerView.setAdapter(adapter);
    }

    private List<SkinConfig.IconItem> items;
    private List<String> labels;
    private Context context;
    private int measuredHeight;
    private int measuredWidth;

    private SkinListAdapter adapter;

    public void setSelectedItem(int position) {
        if(adapter == null){
            return;
        }
        adapter.select(position);
    }

    public void showAbove(View view) {
        int[] windowPos = new int[2];
        view.getLocationOnScreen(windowPos);
        // The x value centres the popup on the anchor: an anchor at x 100 with width 200, and a
        // popup width of 300, give 100 + 100 - 150 = 50. The y value puts the popup's bottom 10
        // pixels above the anchor's top: an anchor top of 800 and a popup height of 120 give 670.
        showAtLocation(view, Gravity.NO_GRAVITY, windowPos[0]+view.getWidth()/2 - measuredWidth/2, windowPos[1] - measuredHeight - 10);
    }
}

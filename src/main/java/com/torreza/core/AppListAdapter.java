/*
 * RecyclerView adapter for a grid of app icons. Items are appended one at a time, each with its
 * own insert notification. Every cell is a plain ImageView whose height comes from the parent's
 * width and the span count. Binding sets the icon and uses the app label as its content
 * description.
 */
package com.torreza.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of app icons; each cell is a square of the grid's width divided by the span count.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.IconHolder> {

    /**
     * Marks the screen that owns the grid; the grid asks nothing of it yet.
     */
    public interface ItemListener {
    }

    private final Context context;
    private final List<AppItem> items = new ArrayList<>();
    private ItemListener listener;
    /**
     * Must match the grid's span count before any cells are created. The default of 1 gives
     * full-width cells, and 0 makes onCreateViewHolder throw ArithmeticException.
     */
    private int spanCount = 1;

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void addItem(AppItem item) {
        items.add(item);
        // Only the new last position is announced, so the list animates one insertion instead of
        // rebinding every cell.
        notifyItemInserted(items.size() - 1);
    }

    public List<AppItem> getItems() {
        // This is the live list, so changes made through it skip the notify calls.
        return items;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For example, a width of 1080 with 4 spans gives 270, and padding of 54 on each side
        // leaves 162 for the icon. A parent that has not been laid out yet has width 0, which
        // gives zero-height cells.
        int size = parent.getWidth() / spanCount;
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        icon.setPadding(size / 5, size / 5, size / 5, size / 5);
        return new IconHolder(icon);
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        AppItem item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.icon.setContentDescription(item.getLabel());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}

/*
 * Pools views a WheelView no longer shows so they can be reused. filterLayout strips children
 * whose item index the filter rejects and sends each one to itemViews, or to extraViews when it
 * lies outside the item range of a non-cyclic wheel. The poll methods hand views back oldest first
 * and return null for an empty pool.
 */
package com.torreza.core;

import android.view.View;
import android.widget.LinearLayout;

import internal.gold.slotomania.widget.WheelView;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycler {
    private WheelView wheelView;
    private List<View> itemViews;
    private List<View> extraViews;

    public WheelRecycler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Children are matched to item indexes starting at firstItem, and the return value is the
     * index of the first remaining child. For children for items 3, 4 and 5 where the filter
     * rejects only 3, item 3 is removed and 4 is returned.
     */
    public int filterLayout(LinearLayout layout, int firstItem, ItemFilter filter) {
        int startPos = firstItem;
        int i = 0;
        while (i < layout.getChildCount()) {
            if (!filter.contains(firstItem)) {
                // not accepted by the filter: recycle it
                recycleView(layout.getChildAt(i), firstItem);
                layout.removeViewAt(i);
                // Only removals at the head shift the first index; a gap in the middle leaves it
                // unchanged.
                if (i == 0) {
                    startPos++;
                }
            } else {
                i++;
            }
            firstItem++;
        }
        return startPos;
    }

    public View pollItemView() {
        return pollFirst(itemViews);
    }

    public View pollExtraView() {
        return pollFirst(extraViews);
    }

    public void clearAll() {
        if (itemViews != null) {
            this.itemViews.clear();
        }

        if (extraViews != null) {
            this.extraViews.clear();
        }
    }

    private List<View> addToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<View>();
        }

        list.add(view);
        return list;
    }

    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();

        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            this.extraViews = addToList(view, this.extraViews);
        } else {
            while (index < 0) {
                index = index + count;
            }
            index %= count;
            this.itemViews = addToList(view, this.itemViews);
        }
    }

    private View pollFirst(List<View> list) {
        if (list != null && list.size() > 0) {
            View view = list.get(0);
            list.remove(0);
            return view;
        }
        return null;
    }
}

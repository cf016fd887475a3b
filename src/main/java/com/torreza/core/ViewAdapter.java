/*
 * Contract for supplying an item count, per-position views and an empty-item view, and for
 * registering DataSetObserver instances.
 */
package com.torreza.core;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ViewAdapter {

    public int getItemsCount();

    public View getItemView(int position, View convertView, ViewGroup parent);

    public View getEmptyItemView(View convertView, ViewGroup parent);

    void registerObserver(DataSetObserver observer);

    void unregisterObserver(DataSetObserver observer);

}

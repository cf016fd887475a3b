/*
 * Base for ViewAdapter implementations that keeps a lazily created list of DataSetObserver
 * instances and returns no empty-item view, leaving the item count and item views to subclasses.
 */
package com.torreza.core;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseViewAdapter implements ViewAdapter {

    /**
     * Stays null until the first registration, so unregistering before then does nothing.
     */
    private List<DataSetObserver> observers;

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}

/*
 * Inflates an ad layout from an AdViewConfig and keeps references to its typed child views, found
 * by the ids the config supplies, for later binding. Getters return null before inflate succeeds
 * and for any id missing from the layout.
 */
package com.torreza.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import mobi.melvono.nad.NativeMediaView;

public class NativeAdViewHolder {

    private Context context;
    private AdViewConfig viewBinder;

    private View rootView;
    private NativeMediaView mediaView;
    private ImageView iconView;
    private ImageView coverImageView;
    private TextView titleView;
    private TextView bodyView;
    private RatingBar ratingBar;
    private TextView callToActionView;
    private View adChoicesView;

    public NativeAdViewHolder(Context context, AdViewConfig viewBinder) {
        this.context = context;
        this.viewBinder = viewBinder;
    }

    /**
     * Returns the new view unattached; parent only supplies layout params. A child whose type does
     * not match its field makes the assignment throw ClassCastException and the method return
     * null, while fields after that child keep values from any earlier inflate.
     */
    public View inflate(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(this.viewBinder.getLayoutId(), parent, false);
        try {
            // Root is stored before the typed lookups, so it is kept even when one of them fails.
            rootView = view;
            mediaView = view.findViewById(viewBinder.getMediaViewId());
            iconView = view.findViewById(viewBinder.getIconId());
            coverImageView = view.findViewById(viewBinder.getCoverImageId());
            titleView = view.findViewById(viewBinder.getTitleId());
            bodyView = view.findViewById(viewBinder.getBodyId());
            ratingBar = view.findViewById(viewBinder.getRatingId());
            callToActionView = view.findViewById(viewBinder.getCallToActionId());
            adChoicesView = view.findViewById(viewBinder.getAdChoicesId());
            return view;
        } catch (ClassCastException exception) {
            return null;
        }
    }

    public View getRootView() {
        return rootView;
    }

    public NativeMediaView getMediaView() {
        return mediaView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    public TextView getCallToActionView() {
        return callToActionView;
    }

    /**
     * Falls back to the call-to-action view when the layout has no ad choices view, so a caller
     * gets null only if both are missing.
     */
    public View getAdChoicesView() {
        return adChoicesView != null ? adChoicesView : callToActionView;
    }

}

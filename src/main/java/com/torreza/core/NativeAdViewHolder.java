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
     * Inflates without attaching to parent, so the caller decides where the view goes. An id
     * missing from the layout leaves that field null. A view of the wrong type makes this return
     * null, while fields bound before the bad cast stay set.
     */
    public View inflate2(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(this.viewBinder.getLayoutId(), parent, false);
        try {
            // Root is stored before the casts, so it is kept even when one of them fails.
            rootView = mView;
            mediaView = (NativeMediaView) mView.findViewById(viewBinder.getMediaViewId());
            iconView = (ImageView) mView.findViewById(viewBinder.getIconId());
            coverImageView = (ImageView) mView.findViewById(viewBinder.getCoverImageId());
            titleView = (TextView) mView.findViewById(viewBinder.getTitleId());
            bodyView = (TextView) mView.findViewById(viewBinder.getBodyId());
            ratingBar = (RatingBar) mView.findViewById(viewBinder.getRatingId());
            callToActionView = (TextView) mView.findViewById(viewBinder.getCallToActionId());
            adChoicesView = mView.findViewById(viewBinder.getAdChoicesId());
            return mView;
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

    public View getAdChoicesView() {
        // Falls back to the call-to-action view when the layout has no ad-choices view.
        return adChoicesView != null ? adChoicesView : callToActionView;
    }

}

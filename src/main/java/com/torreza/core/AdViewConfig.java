package com.torreza.core;

/**
 * A native ad layout and the ids of its parts. Every native ad layout uses these ids:
 * native_ad_media (NativeMediaView), native_ad_icon and native_ad_cover (ImageView),
 * native_ad_title, native_ad_body and native_ad_cta (TextView), native_ad_rating (RatingBar),
 * native_ad_choices (any View).
 */
public class AdViewConfig {
    private final int layoutId;

    public AdViewConfig(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getMediaViewId() {
        return R.id.native_ad_media;
    }

    public int getIconId() {
        return R.id.native_ad_icon;
    }

    public int getCoverImageId() {
        return R.id.native_ad_cover;
    }

    public int getTitleId() {
        return R.id.native_ad_title;
    }

    public int getBodyId() {
        return R.id.native_ad_body;
    }

    public int getRatingId() {
        return R.id.native_ad_rating;
    }

    public int getCallToActionId() {
        return R.id.native_ad_cta;
    }

    public int getAdChoicesId() {
        return R.id.native_ad_choices;
    }
}

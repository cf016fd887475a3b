/*
 * A one-shot builder: with() binds a Context, load() stores the URL, and into or intoBackground
 * then decodes on the calling thread and sets the result on the view. Decoding happens only at the
 * into call, so load must come first; without it url stays null and the view gets a null drawable.
 */
package com.torreza.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads a local image: a file:///android_asset/... URL from the assets, or a file path (with or
 * without file://). A missing or unreadable image leaves the view empty.
 */
public class ImageLoader {
    private static final String ASSET = "file:///android_asset/";
    private final Context context;
    private String url;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        view.setImageDrawable(decode());
    }

    public void intoBackground(View view) {
        view.setBackground(decode());
    }

    private Drawable decode() {
        if (url == null) {
            return null;
        }
        try (InputStream in = url.startsWith(ASSET)
                ? context.getAssets().open(url.substring(ASSET.length()))
                : new FileInputStream(url.startsWith("file://") ? url.substring(7) : url)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }
}

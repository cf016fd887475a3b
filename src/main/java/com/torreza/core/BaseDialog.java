/*
 * Base dialog that inflates a layout chosen by the subclass, binds its views with ButterKnife,
 * makes itself non-cancelable and then calls initViews. After show, it resizes the window to a
 * share of the screen width and applies an alpha, both taken from overridable hooks.
 */
package com.torreza.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.PowerLightApplication;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.kn);

        // The cast requires an Activity context; any other Context throws ClassCastException here.
        activity = (Activity) context;
    }

    public Activity activity;

    public Activity getActivity(){
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setCancelable(false);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(). With the default ratio 0.8 and a screen width of 1080 pixels,
        // the window width becomes (int)(1080 * 0.8) = 864.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (PowerLightApplication.getScreenWidth() * getWidthRatio());
        lp.alpha = getAlphaValue();
        getWindow().setAttributes(lp);
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    public float getWidthRatio() {
        return .8f;
    }

    public float getAlphaValue() {
        return 1.0f;
    }
}

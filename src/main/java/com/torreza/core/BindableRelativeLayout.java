/*
 * Base RelativeLayout that does the same setup from every constructor. It inflates a subclass
 * layout into itself, binds views with ButterKnife, then calls initViews followed by initData.
 */
package com.torreza.core;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public abstract class BindableRelativeLayout extends RelativeLayout {

    private Activity activity;

    public BindableRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public BindableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BindableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        activity = (Activity) context;

        // A layout id of 0 skips inflation and binding, but initViews and initData still run.
        // These hooks run from the constructor, so a subclass's own field initializers have not
        // yet been applied when they are called.
        if (getLayoutId() != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(getLayoutId(), this);
            ButterKnife.bind(this, view);
        }
        initViews();
        initData();
    }

    public Activity getActivity() {
        return this.activity;
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();
}

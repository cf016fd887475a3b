/*
 * Base row view that inflates a shared item layout and fills its icon, title, subtitle and button
 * area from hooks that each subclass supplies. The constructor inflates the layout and calls
 * bindViews, which runs the abstract getters and createContentView before any subclass constructor
 * body has run. Those hooks therefore must not rely on subclass fields that are assigned in a
 * constructor. A tap anywhere on the row goes to triggerClick, so each subclass can forward it to
 * its own button. isLimitReached reads the same per-item streak counter that subclasses keep up in
 * recordClick.
 */
package com.torreza.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public abstract class GoldItemView extends RelativeLayout {

    private ImageView icon;
    private RelativeLayout iconBg;
    private TextView titleView;
    private TextView subTitleView;
    private FrameLayout btnContainer;
    private LinearLayout itemLayout;
    private LottieAnimationView iconAnim;
    /**
     * Public and assigned before inflation, so subclass hooks called during construction can
     * already use it.
     */
    public Context context;

    /**
     * Starts at 0; this class only stores it and hands it out through the getter and setter below.
     */
    private int animState = 0;


    public GoldItemView(Context context) {
        this(context, null);
    }

    public GoldItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_gold_sdk_items, this);

        // Must come after the context field is set, because the hooks it triggers inflate their
        // layouts with that field.
        bindViews(view);
    }

    /**
     * Subclasses may override this, but they must call super first so the views are found before
     * they are used.
     */
    public void bindViews(View layout) {
        icon = layout.findViewById(R.id.item_icon);
        iconBg = layout.findViewById(R.id.item_icon_bg);
        titleView = layout.findViewById(R.id.item_title);
        subTitleView = layout.findViewById(R.id.item_sub_title);
        btnContainer = layout.findViewById(R.id.item_btn_container);
        itemLayout = layout.findViewById(R.id.gold_sdk_home_item);
        iconAnim = layout.findViewById(R.id.item_icon_anim);

        this.icon.setImageResource(getIconId());
        this.titleView.setText(getTitle());
        this.subTitleView.setText(getSubTitle());

        // Null is allowed and leaves the button container empty.
        View contentView = createContentView();

        if (contentView != null) {
            this.btnContainer.addView(contentView);
        }

        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerClick();
            }
        });
    }

    public static boolean isLimitReached(Context context, String itemName) {
        // True once the stored streak for itemName reaches 10; for example, a count of 9 gives
        // false and a count of 10 or more gives true.
        return GoldPrefs.getContinueSignInCounts(context, itemName) >= 10;
    }

    protected abstract int getIconId();

    protected abstract String getTitle();

    protected abstract String getSubTitle();

    protected abstract View createContentView();

    public abstract void startAnimation();

    public abstract void stopAnimation();

    /**
     * Does nothing by default; subclasses override it to update their stored daily streak.
     */
    protected void recordClick() {}

    protected abstract void triggerClick();


    public ImageView getIcon() {
        return icon;
    }

    public RelativeLayout getIconBg() {
        return iconBg;
    }

    public int getAnimState() {
        return animState;
    }

    public void setAnimState(int state) {
        this.animState = state;
    }

    public LottieAnimationView getLottieView() {
        return iconAnim;
    }


    public interface ItemListener {
        void onItemClick();
    }

}

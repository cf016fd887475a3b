/*
 * A GoldItemView entry built on the shared right-button row. Tapping its button opens the marquee
 * game through GoldGames and logs the click. Under the dark theme, startAnimation swaps the static
 * icon for a looping Lottie animation and stopAnimation swaps them back. Under any other theme
 * both calls do nothing.
 */
package com.torreza.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;

public class MarqueeItem extends GoldItemView implements View.OnClickListener {

    private TextView button;

    public MarqueeItem(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.goldsdk_items_right_btn_common, null);
        // Kept for triggerClick, so createContentView must have run before a programmatic click.
        button = view.findViewById(R.id.goldsdk_item_common_button);
        button.setOnClickListener(this);
        return view;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.marquee_title);
    }

    @Override
    protected int getIconId() {
        return R.drawable.gold_item_marquee_icon;
    }
	
	@Override
	public void startAnimation() {
		// Only the dark theme animates; stopAnimation checks the same resource, so it restores the
		// icon only in that theme.
		if (context.getString(R.string.gold_theme).equals("goldsdk-dark-theme")) {
			getIcon().setVisibility(View.GONE);
			getLottieView().setVisibility(View.VISIBLE);
			getLottieView().setAnimation("iconmarquee.json");
			getLottieView().setRepeatCount(LottieDrawable.INFINITE);
			getLottieView().playAnimation();
		}
	}

	@Override
	public void stopAnimation() {
		if (context.getString(R.string.gold_theme).equals("goldsdk-dark-theme")) {
			getLottieView().cancelAnimation();
			getIcon().setVisibility(View.VISIBLE);
			getLottieView().setVisibility(View.GONE);
		}
	}

    @Override
    protected void triggerClick() {
        // Replays a tap through the button, so a programmatic click takes the same path as a real
        // one through onClick.
        button.performClick();
    }

    @Override
    public void onClick(View view) {
		GoldGames.openMarquee(context, "home_marquee");
        EventLogger3.logMarqueeClick();
    }

    @Override
    protected String getSubTitle() {
        return "0.45";
    }

}

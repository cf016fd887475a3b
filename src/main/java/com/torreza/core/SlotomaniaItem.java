/*
 * A GoldItemView entry on the shared right-button row. A tap opens a game through GoldGames with
 * the home_tiger source and logs a slot click. Under the dark theme, startAnimation replaces the
 * static icon with a looping Lottie animation and stopAnimation restores the icon; other themes
 * leave both untouched.
 */
package com.torreza.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;

public class SlotomaniaItem extends GoldItemView implements View.OnClickListener {
	private TextView button;

	public SlotomaniaItem(Context context) {
		super(context);
	}

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.goldsdk_items_right_btn_common, null);
		button = view.findViewById(R.id.goldsdk_item_common_button);
		button.setOnClickListener(this);
		return view;
	}

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.slotomania_title);
	}

	@Override
	protected int getIconId() {
		return R.drawable.gold_item_slotomania_icon;
	}
	
	@Override
	public void startAnimation() {
		if (context.getString(R.string.gold_theme).equals("goldsdk-dark-theme")) {
			// GONE and VISIBLE are used unqualified, as constants inherited through the View
			// hierarchy.
			getIcon().setVisibility(GONE);
			getLottieView().setVisibility(VISIBLE);
			getLottieView().setAnimation("iconslotomainia.json");
			getLottieView().setRepeatCount(LottieDrawable.INFINITE);
			getLottieView().playAnimation();
		}
	}

	@Override
	public void stopAnimation() {
		if (context.getString(R.string.gold_theme).equals("goldsdk-dark-theme")) {
			getLottieView().cancelAnimation();
			getIcon().setVisibility(VISIBLE);
			getLottieView().setVisibility(GONE);
		}
	}

	@Override
	protected void triggerClick() {
		// Replays a tap through the button, so onClick runs as it does for a real tap.
		button.performClick();
	}

	@Override
	public void onClick(View view) {
		GoldGames.openSlotomania(context, "home_tiger");
		EventLogger3.logSlotClick();
	}

	@Override
	protected String getSubTitle() {
		return "0.45";
	}
}

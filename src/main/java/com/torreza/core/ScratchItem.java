/*
 * A GoldItemView entry built on the shared right-button row. Tapping the button opens the scratch
 * game through GoldGames and logs the click. Only under the dark theme does startAnimation hide
 * the static icon and loop a Lottie animation whose images come from an assets folder, and
 * stopAnimation cancels it and restores the icon.
 */
package com.torreza.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;

public class ScratchItem extends GoldItemView implements View.OnClickListener {

	private TextView button;

	public ScratchItem(Context context) {
		super(context);
	}

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.goldsdk_items_right_btn_common, null);
		// Kept for triggerClick, so createContentView must run before a programmatic click.
		button = view.findViewById(R.id.goldsdk_item_common_button);
		button.setOnClickListener(this);
		return view;
	}

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.scratch_title);
	}

	@Override
	protected int getIconId() {
		return R.drawable.gold_item_scratch_icon;
	}
	
	@Override
	public void startAnimation() {
		if (context.getString(R.string.gold_theme).equals("goldsdk-dark-theme")) {
			getIcon().setVisibility(View.GONE);
			getLottieView().setVisibility(View.VISIBLE);
			getLottieView().setAnimation("iconscratch.json");
			// Images referenced by the animation are looked up in this assets folder.
			getLottieView().setImageAssetsFolder("iconscratch/");
			// An infinite repeat count loops the animation until stopAnimation.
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
		button.performClick();
	}

	@Override
	public void onClick(View view) {
		GoldGames.openScratch(context, "home_scratch");
		EventLogger3.logScratchClick();
	}

	@Override
	protected String getSubTitle() {
		return "0.45";
	}
}

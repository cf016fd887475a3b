/*
 * Shows a reward amount with thousands grouping in a dialog that ignores outside touches, with a
 * spinning top image. It forwards continue, triple and no-thanks taps to an
 * OnRewardActionListener. Mode 1 shows the continue button and mode 2 the triple button; any other
 * mode leaves both as the layout sets them. The click handlers read the listener when tapped, so
 * it may be set before or after creation, and a tap with no listener does nothing.
 */
package com.torreza.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class TigerResultDialog extends BaseDialog2 {

	public interface OnRewardActionListener {
		public void onContinue();

		public void onNoThanks();

		public void onTriple();
	}
	
	private Button continueButton;
	private Button tripleButton;
	private Button noThanksButton;
	private TextView aboveText;
	private TextView belowText;
	private int amount;
	private ImageView topImage;
	private Animation rotateAnimation;
	private OnRewardActionListener listener;

	// 1: show the continue button, 2: show the triple button
	private int mode = 1;

	/**
	 * @param mode
	 *            1: continue button, 2: triple button
	 */
	public TigerResultDialog(Activity context, int amount, int mode, String event) {
		super(context, 0, event);
		this.mode = mode;
		this.amount = amount;
	}

	/**
	 * Keeps the default mode 1, so only the continue button shows.
	 */
	public TigerResultDialog(Activity context, int amount, String event) {
		super(context, 0, event);
		this.amount = amount;
	}

	public void setListener(
			OnRewardActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupDialog(amount);
	}

	private void setupDialog(int amount) {
		EventLogger3.logTigerResultShow();
		setContentView(R.layout.tiger_manchine_result_dialog);
		setCanceledOnTouchOutside(false);
		try {
			// Any exception here is swallowed so the rest of the setup still runs.
			getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		} catch(Exception e) {

		}
		continueButton = findViewById(R.id.tiger_result_dialog_continue);
		tripleButton = findViewById(R.id.tiger_result_dialog_triple);
		noThanksButton = findViewById(R.id.tiger_result_dialog_no_thanks);
		aboveText = findViewById(R.id.tiger_result_dialog_above_tv);
		belowText = findViewById(R.id.tiger_result_dialog_down_tv);
		aboveText.setText(formatAmount(String.valueOf(amount)));
		belowText.setText(formatAmount(String.valueOf(amount)));
		topImage = findViewById(R.id.single_reward_dialog_top_iv);

		// A linear interpolator keeps the spin at constant speed. If loading fails, the image
		// simply stays still.
		try {
			rotateAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.rotate_coin_dialog_background);
			LinearInterpolator lin = new LinearInterpolator();
			rotateAnimation.setInterpolator(lin);
			topImage.startAnimation(rotateAnimation);
		} catch(Exception e) {

		}
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onContinue();
				} 
			}
		});

		noThanksButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNoThanks();
				}
			}
		});

		tripleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTriple();
				}
			}
		});

		if (mode == 1) {
			continueButton.setVisibility(View.VISIBLE);
			tripleButton.setVisibility(View.GONE);
		} else if (mode == 2) {
			continueButton.setVisibility(View.GONE);
			tripleButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the text as a double and groups digits by three with no decimals, using the default
	 * locale's separator and half-even rounding. In an English locale, 1234567 gives 1,234,567 and
	 * 1234.6 gives 1,235. Text that is not a number throws NumberFormatException.
	 */
	public static String formatAmount(String amount) {
		DecimalFormat dFormat = new DecimalFormat(",###");
		double dAmount = Double.parseDouble(amount);
		return dFormat.format(dAmount);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// rotateAnimation is null when loading failed; clearing the image's animation stops the
		// spin.
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			topImage.clearAnimation();
		}
	}

}

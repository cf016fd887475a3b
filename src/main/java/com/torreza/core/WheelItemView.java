/*
 * Row that opens the wheel game and shows how many spins remain for the day. The constructor
 * resets the stored count to 100 when the stored date is not today's. createContentView shows 100
 * in that same case and the stored count otherwise. Tapping the button or the row opens the wheel,
 * records the daily streak and logs the remaining count, and refreshLeftTimes rereads the stored
 * count into the label. startAnimation spins the icon in a loop, and stopAnimation cancels the
 * current spin.
 */
package com.torreza.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WheelItemView extends GoldItemView implements View.OnClickListener {

    private TextView wheelButton;
    private TextView leftTimesText;
    private ObjectAnimator rotateAnimator;
    private GoldItemView.ItemListener listener;

    public WheelItemView(Context context, GoldItemView.ItemListener listener) {
        super(context);
        this.listener = listener;
        // Runs after the base constructor, so createContentView has already filled the label
        // before this reset; that is why it checks the date itself.
        if (!TimeUtils.currentDateString().equals(GoldPrefs.getWheelDate(context))) {
            GoldPrefs.setWheelDate(context, TimeUtils.currentDateString());
            GoldPrefs.setWheelTimes(context, 100);
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_button_view, null);
        wheelButton = view.findViewById(R.id.wheel_button);
        wheelButton.setOnClickListener(this);

        leftTimesText = view.findViewById(R.id.wheel_left_times);
        // On the first build of a new day, the stored date is still the old one here, so 100 is
        // shown instead of yesterday's count.
        if (!TimeUtils.currentDateString().equals(GoldPrefs.getWheelDate(context))) {
            leftTimesText.setText(String.valueOf(100));
        } else {
            leftTimesText.setText(String.valueOf(GoldPrefs.getWheelTimes(context)));
        }

        return view;
    }

    public void refreshLeftTimes() {
        if (leftTimesText != null) {
            // Reads the stored count as it is, without the date check made at construction.
            leftTimesText.setText(String.valueOf(GoldPrefs.getWheelTimes(context)));
        }
    }

    @Override
    public void bindViews(View layout) {
        // Super runs first so the icon views exist before the theme changes below.
        super.bindViews(layout);
        String theme = context.getResources().getString(R.string.gold_theme);
        // Only the light theme value changes the icon background and shrinks the icon to a
        // centered 23 dp square; any other value keeps the default layout.
        if ("goldsdk-light-theme".equals(theme)) {
            getIconBg().setBackgroundResource(R.drawable.gold_wheel_icon_bg);
            RelativeLayout.LayoutParams params = new LayoutParams(ToastUtils.dpToPx(context, 23f), ToastUtils.dpToPx(context, 23f));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            getIcon().setLayoutParams(params);
        }
    }

    private void startRotation() {
        // One full turn every 2000 ms at constant speed, starting again from 0 on each loop.
        rotateAnimator = ObjectAnimator.ofFloat(getIcon(), "rotation",
                0, 360);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.start();
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.wheel_cash);
    }

    @Override
    protected int getIconId() {
        return R.drawable.gold_wheel_icon;
    }

    @Override
    protected String getSubTitle() {
        return "0.13";
    }

    @Override
    public void startAnimation() {
        startRotation();
    }

    @Override
    public void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    protected void recordClick() {
        // Uses the same streak rule under the key wheel_item. For example, a count of 6 last set
        // yesterday becomes 7, and a last tap three days ago resets it to 0.
        boolean lastTapWasYesterday = TimeUtils.isYesterday(GoldPrefs.getContinueSignInStatus(getContext(), "wheel_item"));
        if (lastTapWasYesterday) {
            int continueCount = GoldPrefs.getContinueSignInCounts(getContext(), "wheel_item") + 1;
            GoldPrefs.setContinueSignInCounts(getContext(), "wheel_item", continueCount);
            Log.i("wy", "saveContinueSignIn: " + continueCount);
            GoldPrefs.setContinueSignInStatus(getContext(), "wheel_item", System.currentTimeMillis());
        } else {
            if (!DateUtils.isToday(GoldPrefs.getContinueSignInStatus(getContext(), "wheel_item"))) {
                GoldPrefs.setContinueSignInCounts(getContext(), "wheel_item", 0);
                GoldPrefs.setContinueSignInStatus(getContext(), "wheel_item", System.currentTimeMillis());
            } else {
                GoldPrefs.setContinueSignInStatus(getContext(), "wheel_item", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void triggerClick() {
        // Unlike the video and interstitial rows, this has no visibility check, so every row tap
        // opens the wheel.
        wheelButton.performClick();
    }

    @Override
    public void onClick(View v) {
        // The wheel is opened before the streak is recorded; the count logged below is the stored
        // value at the time of the tap.
        GoldGames.openWheel(context, "home_wheel");
        recordClick();
        EventLogger3.logWheelClick(GoldPrefs.getWheelTimes(context));
    }
}

/*
 * Row that offers an interstitial ad for a coin reward. A tap on its button shows a loading
 * dialog, records the daily streak and requests an ad. When the ad loads, it is shown and the
 * button is swapped for a five-minute countdown. When the ad closes, 1000 coins are added and a
 * reward dialog is shown; dismissing that dialog notifies the item listener. A load error closes
 * the loading dialog and shows an error toast instead, and the timer is stopped when the view
 * leaves the window.
 */
package com.torreza.core;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialItemView extends GoldItemView implements View.OnClickListener {

    /**
     * These views are found in createContentView, which the base constructor calls, so they are
     * set before this class's constructor body runs.
     */
    private TextView interstitialButton;
    private TextView countDownText;
    private LinearLayout countDownContainer;
    private RewardsVideoBufferDialog loadingDialog;
    private CountdownTimer2 countDownHelper;
    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes; it is reset to this value whenever a
     * countdown starts or ends.
     */
    private long remainingMillis = 5 * 60 * 1000;
    /**
     * Assigned after super() returns, so it is still null while the base constructor builds the
     * content.
     */
    private GoldItemView.ItemListener listener;

    public InterstitialItemView(Context context, GoldItemView.ItemListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.interstitial_button_view, null);
        interstitialButton = layoutView.findViewById(R.id.interstitial_button);
        countDownText = layoutView.findViewById(R.id.interstitial_count_down);
        countDownContainer = layoutView.findViewById(R.id.count_down_container);

        // Only this button starts the ad flow; a tap on the row reaches it through triggerClick.
        interstitialButton.setOnClickListener(this);

        return layoutView;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.see_image);
    }

    @Override
    protected int getIconId() {
        return R.drawable.gold_item_interstitial_icon;
    }

    @Override
    protected String getSubTitle() {
        return "0.1";
    }

    @Override
    public void startAnimation() {
        // do nothing
    }

    @Override
    public void stopAnimation() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // Each tap creates a new loading dialog; the field keeps only the latest one, and that is
        // the one the ad callbacks dismiss.
        loadingDialog = new RewardsVideoBufferDialog(context, R.drawable.gold_reward_ad_mark);
        loadingDialog.show();

        String placementId = "00601";
        loadAd(placementId);

        // The streak is recorded on every button tap, whether or not the ad loads later.
        recordClick();
        EventLogger3.logInterstitialClick();
    }

    private void loadAd(final String placementId) {
        InterstitialAdLoader adLoader = new InterstitialAdLoader(getContext(), placementId);
        adLoader.setListener(new InterstitialAdLoader.InterstitialAdLoaderListener() {
            @Override
            public void onError(AdError error) {
                AppLog.debug("loadAd onError: " + error.getMessage());

                if (loadingDialog != null) {
                    // The loading dialog is closed on error as well as on success, so it never
                    // stays up after a failed request.
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(context, context.getString(R.string.error_toast));
                EventLogger3.logAdEvent(placementId, "loadAd onError");
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The countdown starts as the ad appears, so the button stays hidden while the ad
                // is on screen and for five minutes after.
                ad.show();
                startCountDown();

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                EventLogger3.logAdEvent(placementId, "loadAd success");
            }

            @Override
            public void onAdClosed() {
                // The cast requires the view to have been built with an Activity context; any
                // other Context type throws here.
                SingleButtonRewardDialog rewardDialog = new SingleButtonRewardDialog((Activity) context, "SeeAnImageReward");
                rewardDialog.setCoinText(1000, false);
                // The coins are credited when the ad closes, before the reward dialog is shown or
                // dismissed.
                GoldPrefs.addGold(context, 10001, 1000);
                rewardDialog.setCallback(new SingleButtonRewardDialog.DialogCallback() {

                    @Override
                    public void onDismissed() {
                        EventLogger3.logInterstitialReward();
                        if (listener != null) {
                            listener.onItemClick();
                        }
                    }
                });

                rewardDialog.showSafely();
                EventLogger3.logAdEvent(placementId, "ad closed");
            }

            @Override
            public void onAdClicked() {
                EventLogger3.logAdEvent(placementId, "ad clicked");
            }
        });
        adLoader.load();
    }

    private void startCountDown() {
        // Stops any running timer first, so two timers never decrement remainingMillis at the same
        // time.
        if (countDownHelper != null) {
            countDownHelper.stop();
        }

        remainingMillis = 5 * 60 * 1000;

        interstitialButton.setVisibility(View.INVISIBLE);
        countDownText.setVisibility(View.VISIBLE);
        countDownContainer.setVisibility(View.VISIBLE);
        // Shows the full duration at once, before the first tick arrives.
        countDownText.setText(TimeUtils.formatDuration(remainingMillis));

        countDownHelper = new CountdownTimer2(remainingMillis, new CountdownTimer2.TickListener() {
            @Override
            public void onTick() {
                // Each tick subtracts 1000 ms; after 3 ticks the label shows 297000 ms formatted
                // by TimeUtils.
                remainingMillis = remainingMillis - 1000;
                countDownText.setText(TimeUtils.formatDuration(remainingMillis));
            }

            @Override
            public void onFinish() {
                // Restores the full five minutes and shows the button again, so a new tap can
                // start another ad.
                remainingMillis = 5 * 60 * 1000;
                interstitialButton.setVisibility(View.VISIBLE);
                countDownText.setVisibility(View.INVISIBLE);
                countDownContainer.setVisibility(View.INVISIBLE);
            }
        });
        countDownHelper.start();
    }

    /**
     * Streak keyed "interstitial_item". If the last record was yesterday, the count goes up by 1.
     * Otherwise it resets to 0, unless the last record is from today, in which case only the
     * timestamp moves.
     */
    @Override
    protected void recordClick() {
        // The stored status is the millisecond time of the last recorded tap. For example, a count
        // of 2 last set yesterday becomes 3, a second tap today leaves it at 3, and a gap of two
        // days or more drops it to 0.
        boolean lastTapWasYesterday = TimeUtils.isYesterday(GoldPrefs.getContinueSignInStatus(getContext(), "interstitial_item"));
        if (lastTapWasYesterday) {
            int continueCount = GoldPrefs.getContinueSignInCounts(getContext(), "interstitial_item") + 1;
            GoldPrefs.setContinueSignInCounts(getContext(), "interstitial_item", continueCount);
            GoldPrefs.setContinueSignInStatus(getContext(), "interstitial_item", System.currentTimeMillis());
        } else {
            if (!DateUtils.isToday(GoldPrefs.getContinueSignInStatus(getContext(), "interstitial_item"))) {
                GoldPrefs.setContinueSignInCounts(getContext(), "interstitial_item", 0);
                GoldPrefs.setContinueSignInStatus(getContext(), "interstitial_item", System.currentTimeMillis());
            } else {
                GoldPrefs.setContinueSignInStatus(getContext(), "interstitial_item", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void triggerClick() {
        // The row tap is forwarded only while the button is visible, so taps during the countdown
        // are ignored.
        if(interstitialButton.getVisibility() == VISIBLE){
            interstitialButton.performClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the timer so it no longer updates this row after the view is detached.
        if (countDownHelper != null) {
            countDownHelper.stop();
        }
    }
}

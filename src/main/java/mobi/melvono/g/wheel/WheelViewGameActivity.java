/*
 * Runs a prize-wheel screen: on creation it binds the balance and spins-left views, starts the
 * wheel through WheelViewManager, and begins loading a rewarded video and an interstitial. Each
 * spin result arrives in the wheel callback, which spends one stored spin and then opens a coin
 * dialog, opens another activity after a gift dialog, or shows a gift dialog backed by an
 * interstitial. Coin rewards pass through addReward, which updates the stored total in GoldPrefs
 * and animates the displayed balance. The fields giftDialog, preloadedInterAd and adFailed are
 * shared between the gift and interstitial paths, and onDestroy releases the loaders, the wheel
 * and the dialogs.
 */
package mobi.melvono.g.wheel;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torreza.core.ActivityLauncher;
import com.torreza.core.AdError;
import com.torreza.core.AdManager2;
import com.torreza.core.GoldGames;
import com.torreza.core.BaseActivity;
import com.torreza.core.EventLogger3;
import com.torreza.core.EventTracker2;
import com.torreza.core.GoldPrefs;
import com.torreza.core.InterstitialAd;
import com.torreza.core.InterstitialAdLoader;
import com.torreza.core.PlayWheelResultDialog;
import com.torreza.core.R;
import com.torreza.core.SingleButtonRewardDialog;
import com.torreza.core.TimeUtils;
import com.torreza.core.VideoAdLoader;
import com.torreza.core.WheelGiftDialog;
import com.torreza.core.WheelViewManager;

import java.text.DecimalFormat;

import mobi.melvono.g.homepage.GoldMainActivity;

public class WheelViewGameActivity extends BaseActivity {

    private WheelViewManager wheelManager;
    private Context context;
    private TextView textMoneyTotal;
    private TextView textMoneyExact;
    private TextView textMoneyTop;
    private TextView textWheelCountLeft;
    /**
     * Recreated for every video result; kept in a field only so onDestroy can dismiss it.
     */
    private SingleButtonRewardDialog rewardVideoDialog;

    private VideoAdLoader rewardVideoAd;
    /**
     * Recreated for every coin result; held so onDestroy can dismiss a dialog still on screen.
     */
    private PlayWheelResultDialog rewardCoinDialog;
    /**
     * Created lazily by whichever of launchAppAfterDelay or showGiftAnimation runs first, then
     * reused by both, so its tag string comes from that first caller.
     */
    private WheelGiftDialog giftDialog;
    /**
     * A single animator reused for every balance change; a new call restarts it with new bounds
     * instead of stacking animations.
     */
    private ValueAnimator totalAnimator;
    private StringBuilder formatAmountBuilder;
    /**
     * Set when an on-demand interstitial fails to load, cleared each time the gift dialog is
     * shown, and read by the 3000 ms check in showGiftAnimation.
     */
    private boolean adFailed;
    /**
     * Filled by preloadInterstitial and cleared once shown, so it serves at most one gift result.
     */
    private InterstitialAd preloadedInterAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel_view_game);
        this.context = this;
        this.adFailed = false;
        // Views are bound before the wheel is set up, so textWheelCountLeft is set by the time the
        // wheel callback runs.
        bindViews();
        setupWheel();
        initAds();
    }

    private void setupWheel() {
        wheelManager = WheelViewManager.create();
        wheelManager.init(this, R.id.act_wheel_view_game_wheelSurfView, R.id.out_wheel_circle, new WheelViewManager.WheelCallback() {
            @Override
            public void onResult(final int positionIndex, final int resultType, final int rewardMoney) {
                Log.d("goldTag","onReceiveWheelResult position " + positionIndex + "====type===" + resultType + "----rewardMoney=" + rewardMoney);

                try {
                    // A spin is deducted only while the stored count is above zero; at zero the
                    // count and its label are left unchanged, but the result is still handled.
                    final int wheelCountLeft = GoldPrefs.getWheelTimes(WheelViewGameActivity.this);
                    if (wheelCountLeft > 0) {
                        int countLeft = wheelCountLeft - 1;
                        GoldPrefs.setWheelTimes(WheelViewGameActivity.this, countLeft);
                        textWheelCountLeft.setText(Html.fromHtml(getString(R.string.wheel_times_left, countLeft)));
                    }

                    // Types 6, 4 and 2 pay out coins; 1, 3 and 5 lead to a gift
                    if (resultType == 6 || resultType == 4 || resultType == 2) {
                        showResultDialog(positionIndex, rewardMoney);
                    } else if (resultType == 1) {
                        // Type 1 opens transferActivities[0] if present; type 3 tries index 1,
                        // then index 2. In each case the gift animation is the fallback when no
                        // target class is there.
                        if (GoldGames.transferActivities.length > 0 && GoldGames.transferActivities[0] != null) {
                            launchAppAfterDelay(GoldGames.transferActivities[0]);
                        } else {
                            showGiftAnimation();
                        }
                    } else if (resultType == 3) {
                        if (GoldGames.transferActivities.length > 1 && GoldGames.transferActivities[1] != null) {
                            launchAppAfterDelay(GoldGames.transferActivities[1]);
                        } else if (GoldGames.transferActivities.length > 2 && GoldGames.transferActivities[2] != null) {
                            launchAppAfterDelay(GoldGames.transferActivities[2]);
                        } else {
                            showGiftAnimation();
                        }
                    } else if (resultType == 5) {
                        showGiftAnimation();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public boolean isRewardMode() {
                // Uses the same placement id as the rewarded video loaded in initRewardVideo.
                boolean rewardReady = AdManager2.isReady("00604");
                Log.d("goldTag","rewardReady=" + rewardReady);
                return rewardReady;
            }
        }).startWheelDelayed();
    }

    private void launchAppAfterDelay(final Class cls) {
        if(giftDialog==null){
            giftDialog = new WheelGiftDialog(WheelViewGameActivity.this, R.style.wheelGiftDialog, "WheelGameEndGift");
        }
        giftDialog.showWithTimeout();
        // The gift dialog stays up for 3000 ms before the target is launched and this activity
        // finishes, unless the activity is already finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against launching from an activity that is already closing, for example
                // after the back button.
                if (isFinishing()) {
                    return;
                }
                ActivityLauncher.launch(WheelViewGameActivity.this.context, cls,"wheel_transfer_app");
                giftDialog.dismiss();
                finish();
            }
        }, 3000);
    }

    private void bindViews() {
        this.textMoneyTotal = findViewById(R.id.act_wheel_view_game_tv_money_total);
        this.textMoneyExact = findViewById(R.id.act_wheel_view_game_tv_money_exact);
        this.textMoneyTop = findViewById(R.id.act_wheel_view_game_tv_money_top);
        this.textWheelCountLeft = findViewById(R.id.wheel_count_left);

        findViewById(R.id.wheel_view_game_iv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger3.logClick("cash_wheel_game","return_button_clicked");
                ActivityLauncher.launch(WheelViewGameActivity.this.context, GoldMainActivity.class,"wheel_back");
                finish();
            }
        });
        // Delayed by 1000 ms so the balance counts up from zero once the screen is visible.
        this.textMoneyTotal.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTotal(0, GoldPrefs.getTotalGold(context));
            }
        }, 1000);
        String wheelDate = GoldPrefs.getWheelDate(this);
        // On a new day the label shows 100 without writing anything to GoldPrefs; the stored count
        // is left as it is and is what the result callback later reads and decrements.
        if (!TimeUtils.currentDateString().equals(wheelDate)) {
            textWheelCountLeft.setText(Html.fromHtml(getString(R.string.wheel_times_left, 100)));
        } else {
            textWheelCountLeft.setText(Html.fromHtml(getString(R.string.wheel_times_left, GoldPrefs.getWheelTimes(this))));
        }
    }

    private void initAds() {
        initRewardVideo();
        preloadInterstitial();
    }

    private void animateTotal(int from, final int to) {
        if (this.totalAnimator == null) {
            // The first call builds the animator with a 2000 ms duration; later calls only change
            // its start and end values.
            this.totalAnimator = ValueAnimator.ofInt(from, to);
            this.totalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final int currentValue = (int)animation.getAnimatedValue();
                    WheelViewGameActivity.this.textMoneyExact.setText(formatNumber(currentValue));
                    WheelViewGameActivity.this.textMoneyTotal.setText(formatMoney(currentValue));
                }
            });
            this.totalAnimator.setDuration(2000);
        } else {
            this.totalAnimator.setIntValues(from, to);
        }
        this.totalAnimator.start();
        // The top label jumps straight to the final value while the other two labels count towards
        // it.
        String totalText = "Total : " + to;
        this.textMoneyTop.setText(totalText);
    }

    // Inserts a comma after every third digit, counted from the right
    private String formatNumber(int number) {
        if (this.formatAmountBuilder == null) {
            this.formatAmountBuilder = new StringBuilder();
        }
        this.formatAmountBuilder.setLength(0);

        String moneyStr = String.valueOf(number);
        if (moneyStr.length() <= 0) {
            return "0";
        }

        // Walks the digits from the last to the first, appending a comma after every third one
        // except the leading digit, then reverses. For 1234567 the buffer becomes "765,432,1", and
        // reversed, "1,234,567"; for 123 no comma is added because the third digit is also the
        // first.
        for(int i=0; i<moneyStr.length(); i++) {
            if ((i + 1) % 3 == 0) {
                this.formatAmountBuilder.append(moneyStr.charAt(moneyStr.length() - 1 - i));
                if (i != moneyStr.length() - 1) {
                    this.formatAmountBuilder.append(",");
                }
            } else {
                this.formatAmountBuilder.append(moneyStr.charAt(moneyStr.length() - 1 - i));
            }
        }

        this.formatAmountBuilder.reverse();
        return this.formatAmountBuilder.toString();
    }

    private String formatMoney(int amount) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");
        // Shows the amount in millionths with four decimals; 1234567 becomes 1.234567 and prints
        // as "1.2346".
        return decimalFormat.format(amount / 1e6f);
    }

    /**
     * The first argument receives the wheel position from the callback and is used only in the log
     * line.
     */
    private void showResultDialog(final int resultType, final int rewardMoney) {

        Log.d("goldTag","resultType=" + resultType + "---rewardMoney=" + rewardMoney);
        EventLogger3.logReward("cash_wheel_game",String.valueOf(rewardMoney));
        rewardCoinDialog = new PlayWheelResultDialog(this, rewardMoney, R.style.DialogTheme, "WheelGameEndRewardCoin");
        rewardCoinDialog.setCallback(new PlayWheelResultDialog.ResultCallback() {
            @Override
            public void onDoubleClaim() {
                Log.d("goldTag","doRewardGoldCoin onClickEarnMore rewardMoney=" + rewardMoney);
                showRewardVideo(rewardMoney);
                EventLogger3.logEarnMore();
            }

            @Override
            public void onClose() {
                Log.d("goldTag","doRewardGoldCoin onClickDone rewardMoney=" + rewardMoney);
                addReward(rewardMoney);
                EventLogger3.logDone();
            }
        });
        // The dialog is built and its callback set even while finishing, but it is only shown when
        // the activity is still alive.
        if (!isFinishing()) {
            rewardCoinDialog.show();
            EventLogger3.logDialogShown("cash_wheel_game", "PlayWheelResultDialog");
        }
    }

    private void initRewardVideo() {
        // Loaded once in onCreate and released in onDestroy; the loader object is reused for every
        // show call.
        rewardVideoAd = new VideoAdLoader(this, "00604", true);
        rewardVideoAd.load();
    }

    private void showRewardVideo(final int rewardMoney) {
        // The coins are credited before the video is shown. If the video reports success,
        // dismissing the follow-up dialog credits the same amount again.
        addReward(rewardMoney);
        rewardVideoAd.show(new VideoAdLoader.VideoAdListener() {
            @Override
            public void onResult(boolean success) {
                Log.d("goldTag","showRewardVideo onFinish b = " + success);

                // The follow-up dialog opens whether the video succeeded or not; the flag decides
                // what it shows and whether dismissing it credits anything.
                showSingleRewardDialog(rewardMoney, success);
                if (success) {
                    EventLogger3.logVideoRewarded();
                } else {
                    EventLogger3.logAdEvent("00604","load ad success");
                }
            }
        });
    }

    private void showSingleRewardDialog(final int claimReward, final boolean claimed) {
        rewardVideoDialog = new SingleButtonRewardDialog(this, "WheelRewardVideoEnd");
        rewardVideoDialog.setCoinText(claimReward, claimed);
        rewardVideoDialog.setCallback(new SingleButtonRewardDialog.DialogCallback() {
            @Override
            public void onDismissed() {
                EventLogger3.logClick("cash_wheel_game","Done");
                // Dismissing credits the amount again only after a successful video; otherwise it
                // adds 0, which still replays the balance animation.
                addReward(claimed ? claimReward : 0);
            }
        });
        if (!isFinishing()) {
            rewardVideoDialog.showSafely();
            EventLogger3.logDialogShown("cash_wheel_game", "SingleRewardDialog");
        }
    }

    private void addReward(int money) {
        // Reads, adds and writes the total, then animates from the old value to the freshly stored
        // one. For a total of 5000 and money of 300, the animation runs from 5000 to 5300.
        int currentGold= GoldPrefs.getTotalGold(this);
        final int totalGold = currentGold + money;
        GoldPrefs.setTotalGold(this, totalGold);
        EventTracker2.getInstance(this).record(10004, money);
        animateTotal(currentGold, GoldPrefs.getTotalGold(this));
    }

    private void showInterstitial(final WheelGiftDialog dialog){
        // The wheel manager is told an ad request is in progress; both the loaded and the error
        // callbacks reset this flag.
        wheelManager.setRequestingAd(true);

        final InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(this, "00603");
        interstitialAdLoader.setListener(new InterstitialAdLoader.InterstitialAdLoaderListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                try {
                    // The gift dialog is closed before the ad is shown; a failure while closing is
                    // ignored so the ad still appears.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismissGift();
                    }
                } catch (Exception ignored) {
                }
                Log.d("goldTag","showInterAd success");
                wheelManager.setRequestingAd(false);
                EventLogger3.logAdEvent("00603","loadAd success");
                ad.show();
            }

            @Override
            public void onError(AdError error) {
                try {
                    // Flags the failure for the delayed check in showGiftAnimation, which then
                    // closes the gift dialog.
                    adFailed = true;
                } catch (Exception ignored) {
                }
                Log.d("goldTag","loadAd onError: " + error.getMessage());
                EventLogger3.logAdEvent("00603","loadAd onError");
                wheelManager.setRequestingAd(false);
            }

            @Override
            public void onAdClosed() {
                EventLogger3.logAdEvent("00603","ad closed");
            }

            @Override
            public void onAdClicked() {
                EventLogger3.logAdEvent("00603","ad clicked");
            }
        });

        interstitialAdLoader.load();
    }

    /**
     * Called only from onCreate, so at most one interstitial is preloaded per activity instance.
     */
    private void preloadInterstitial(){

        final InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(this, "00603");
        interstitialAdLoader.setListener(new InterstitialAdLoader.InterstitialAdLoaderListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                EventLogger3.logAdEvent("00603", "inter_load_on_ad_loaded");
                Log.d("goldTag", "preLoadInterAd success");
                // Stored for showGiftAnimation, which shows it instead of requesting a new ad.
                preloadedInterAd = ad;
            }

            @Override
            public void onError(AdError error) {
                EventLogger3.logAdEvent("00603", "inter_load_on_error");
                Log.d("goldTag", "loadAd onError: " + error.getMessage());
            }

            @Override
            public void onAdClosed() {
                EventLogger3.logAdEvent("00603", "inter_load_on_ad_closed");
            }

            @Override
            public void onAdClicked() {
                EventLogger3.logAdEvent("00603", "inter_load_on_ad_clicked");
            }
        });

        interstitialAdLoader.load();
    }

    private void showGiftAnimation(){
        EventLogger3.logGiftShown("cash_wheel_game");
        Log.d("goldTag","showGiftAnimationDialog");

        if(giftDialog == null){
            giftDialog = new WheelGiftDialog(this, R.style.wheelGiftDialog, "WheelViewGiftDialog");
        }
        // With a preloaded ad, it is shown at once and the gift dialog is not opened; the field is
        // then cleared, so later gifts take the other branch.
        if (preloadedInterAd != null){
            preloadedInterAd.show();
            EventLogger3.logAdEvent("00603", "inter_load_on_ad_diaplay");
            preloadedInterAd = null;
        } else {

            if (!isFinishing()) {
                giftDialog.showWithTimeout();
                Log.i("goldTag", "showGiftAnimationDialog: showDialog");
                // Cleared before the new request so that a failure from an earlier request cannot
                // close this dialog.
                adFailed = false;
            }

            showInterstitial(giftDialog);

            // After 3000 ms the gift dialog is closed only if the new ad request has failed; if
            // the ad loaded, onAdLoaded has already closed it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftDialog != null && giftDialog.isShowing() && adFailed) {
                        giftDialog.dismissGift();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the wheel spins, back is consumed; otherwise the default handling runs, which
            // goes through onBackPressed and returns to the main screen.
            boolean isRunning = wheelManager.isWheelRunning();
            Log.d("goldTag","onKeyDown isRunning=" + isRunning);
            return isRunning || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(rewardVideoAd!=null){
            rewardVideoAd.release();
        }

        try {
            // Exceptions from the releases and dismissals are swallowed so teardown does not
            // crash.
            wheelManager.release();
            preloadedInterAd = null;

            // Dismisses every dialog that is still showing, then gives the gift dialog its own
            // dismissal and resource release.
            dismissDialogs(rewardCoinDialog, giftDialog, rewardVideoDialog);
            if(giftDialog!=null){
                if(giftDialog.isShowing()){
                    giftDialog.dismissGift();
                }
                giftDialog.releaseResources();
            }
        } catch (Exception ignored) {
        }
    }

    private void dismissDialogs(Dialog... dialogs) {
        // Null entries and dialogs that are already hidden are skipped.
        if (dialogs != null && dialogs.length > 0) {
            for (Dialog dialog : dialogs) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the main activity and closes this one, in the same way as the exit
        // icon.
        ActivityLauncher.launch(this.context, GoldMainActivity.class,"wheel_back");
        finish();
    }
}

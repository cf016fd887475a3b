/*
 * Runs a marquee spin game with a limited number of spins, stored in GoldPrefs under 10007, and
 * pays a random gold or gift reward after each spin. A go click either starts the MarqueeView or,
 * once the spins reach zero, plays a rewarded video. If that video succeeds, it starts one free
 * spin and marks pendingGetMore. When the panel stops, onEnd decrements and stores the count, then
 * showReward picks a reward through pickRewardType. Gold rewards go through TigerResultDialog,
 * whose triple option replays the video for a doubled second payout. Gift rewards show
 * WheelGiftDialog, followed by an app transfer or an interstitial.
 */
package mobi.melvono.g.marquee;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreza.core.ActivityLauncher;
import com.torreza.core.AdError;
import com.torreza.core.GoldGames;
import com.torreza.torchlight.app.R;
import com.torreza.core.BaseActivity;
import com.torreza.core.AppLog;
import com.torreza.core.EventLogger3;
import com.torreza.core.GoldPrefs;
import com.torreza.core.InterstitialAd;
import com.torreza.core.InterstitialAdLoader;
import com.torreza.core.TigerResultDialog;
import com.torreza.core.VideoAdLoader;
import com.torreza.core.WheelGiftDialog;

import internal.gold.marquee.MarqueeView;

import java.util.Random;

import mobi.melvono.g.homepage.GoldMainActivity;

public class MarqueeActivity extends BaseActivity {
    /**
     * Kept so the anonymous listeners can pass the activity as a Context and cast it to Activity
     * for TigerResultDialog.
     */
    private Context activityContext;
    MarqueeView luckyPanel;
    private TigerResultDialog endRewardDialog;
    private TextView timesLeftText;
    private VideoAdLoader rewardVideoAd;
    private WheelGiftDialog giftDialog;
    /**
     * pendingGetMore is set when a rewarded video grants a spin while no stored spins are left.
     * tripleClicked tells the dismiss listener that the triple path has already paid the base
     * amount.
     */
    private boolean pendingGetMore = false, tripleClicked = false;

    {
        activityContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marquee);
        // The video loader is created before the views, so a go click that reaches
        // checkAdForReward finds rewardVideoAd already set.
        initAd();
        initViews();
    }

    private void initViews() {

        luckyPanel = findViewById(R.id.lucky_panel);
        timesLeftText = findViewById(R.id.marquee_times_left);
        // The label and the go button's image are set from the stored count once here, and
        // afterwards they are updated only in onEnd.
        timesLeftText.setText(getString(R.string.marquee_times_left, GoldPrefs.getTimesLeft(this, 10007, 30)));
        //initialize go button
        luckyPanel.setGoBackground(
                GoldPrefs.getTimesLeft(activityContext, 10007,
                        30) > 0 ?
                        R.drawable.goldsdk_marquee_button
                        : R.drawable.goldsdk_marquee_get_more_btn_bg);
        luckyPanel.setEndListener(new MarqueeView.EndListener() {
            @Override
            public void onEnd() {
                luckyPanel.setGoClickable(true);
                // The stored count is read again and one spin is taken off. For example, a stored
                // 1 gives 0: that value is saved, the get-more image is swapped in and a reward is
                // paid. A stored 0 gives -1, which means the spin came from a video, so nothing is
                // saved.
                int timesLeft = GoldPrefs.getTimesLeft(MarqueeActivity.this, 10007, 30) - 1;
                if (timesLeft < 0 && pendingGetMore) {
                    showReward("MarqueeGameEndGetMoreButtonGift");
                }
                // A negative result leaves the stored count at zero and skips the normal go-button
                // reward.
                if (timesLeft < 0) {
                    return;
                }
                if (timesLeft ==0) {
                    luckyPanel.setGoBackground(R.drawable.goldsdk_marquee_get_more_btn_bg);
                }

                GoldPrefs.setTimesLeft(MarqueeActivity.this, 10007, timesLeft);
                timesLeftText.setText(getString(R.string.marquee_times_left, timesLeft));
                showReward("MarqueeGameEndGoButtonGift");
            }

            @Override
            public void onGoClick() {
                //on go button click
                if (GoldPrefs.getTimesLeft(getApplicationContext(), 10007, 30) > 0) {
                    if (!luckyPanel.isRunning()) {
                        luckyPanel.start();
                        luckyPanel.setGoClickable(false);
                    }
                    EventLogger3.logClick("marquee game", "go button");
                } else {
                    //notify video reward
                    checkAdForReward(0);
                    EventLogger3.logClick("marquee game", "get more button");
                }
            }
        });
        ImageView exitGame = findViewById(R.id.marquee_exit_game);
        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger3.logClick("marquee_game", "return_button_clicked");
                ActivityLauncher.launch(activityContext, GoldMainActivity.class, "marquee_back");
                finish();
            }
        });
    }

    private void showReward(String whichButton) {
        int type = pickRewardType();
        Log.i("wy", "showReward: " + type);
        if (type == 1) {
            EventLogger3.logGiftShow("marquee_game");
            // The gift dialog is created only on the first gift and then reused, so the
            // whichButton passed on that first call stays with it.
            if (giftDialog == null) {
                giftDialog = new WheelGiftDialog(MarqueeActivity.this, R.style.wheelGiftDialog, whichButton);
            }
            giftDialog.showWithTimeout();
            // With a transfer target set, that activity opens after 3000 ms and this screen
            // finishes, unless it is already finishing. Otherwise an interstitial is loaded
            // instead.
            if (GoldGames.transferTarget != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        Log.i("wy", "run: " + GoldGames.transferTarget.getName());
                        ActivityLauncher.launch(activityContext, GoldGames.transferTarget, "marquee_transfer_app");
                        finish();
                    }
                }, 3000);
            } else {
                loadAd("00616");
            }
        } else if (type == 2) {
            showRewardDialog(500, 2);
        } else if (type == 3) {
            showRewardDialog(1000, 2);
        } else if (type == 4) {
            showRewardDialog(1500, 2);
        }
    }

    /**
     * fromType is 2 for a spin's own reward and 1 for the doubled payout after a triple video.
     * Each call replaces endRewardDialog, and gold is granted when the dialog closes unless the
     * triple button was used.
     */
    private void showRewardDialog(final int amount, int fromType) {
        endRewardDialog = new TigerResultDialog((Activity) activityContext, amount, fromType, "MarqueeGameEndReward");
        endRewardDialog.setListener(new TigerResultDialog.OnRewardActionListener() {
            @Override
            public void onContinue() {
                //continue button click
                endRewardDialog.dismiss();
                EventLogger3.logClick("marquee game", "continue button");
            }

            @Override
            public void onNoThanks() {
                endRewardDialog.dismiss();
                EventLogger3.logClick("marquee game", "no thanks button");
            }

            @Override
            public void onTriple() {
                // The flag is set before dismiss so the dismiss listener skips the base grant,
                // which is added directly below instead. For example, an amount of 500 adds 500 at
                // once. If the video succeeds, a second dialog for 1000 opens, and closing it
                // without triple adds 1000, for 1500 in total. A failed video leaves just the 500.
                tripleClicked = true;
                endRewardDialog.dismiss();
                // ad coins button click
                GoldPrefs.addGold(activityContext, 10007, amount);
                //plus the normal winning price
                checkAdForReward(amount * 2);
                EventLogger3.logClick("marquee game", "ad triple button");
            }
        });
        endRewardDialog.show();
        endRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!tripleClicked) {
                    GoldPrefs.addGold(activityContext, 10007, amount);
                }
                // Reset so that the next dialog pays on dismiss again.
                tripleClicked = false;
            }
        });
    }

    private void loadAd(final String placementId) {
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(getApplicationContext(), placementId);

        interstitialAdLoader.setListener(new InterstitialAdLoader.InterstitialAdLoaderListener() {
            @Override
            public void onError(AdError adError) {
                AppLog.log("loadAd onError: " + adError.getMessage());
                // The gift dialog is closed whether the interstitial fails to load or is shown.
                if (giftDialog != null) {
                    giftDialog.dismissGift();
                }
                EventLogger3.logAd(placementId, "loadAd onError");
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                EventLogger3.logAd(placementId, "loadAd success");
                interstitialAd.show();
                EventLogger3.logAd(placementId, "inter_load_on_ad_diaplay");
                if (giftDialog != null) {
                    giftDialog.dismissGift();
                }
            }

            @Override
            public void onAdClosed() {
                EventLogger3.logAd(placementId, "ad closed");
            }

            @Override
            public void onAdClicked() {
                EventLogger3.logAd(placementId, "ad clicked");
            }

        });
        interstitialAdLoader.load();
    }

    private int pickRewardType() {
        // nextInt(100) gives 0 to 99. Values 0-29 return type 2 (500 gold, 30%), 30-49 type 3
        // (1000, 20%), 50-59 type 4 (1500, 10%), and 60-99 the gift, type 1 (40%). For example, 55
        // returns 4.
        int index = new Random().nextInt(100);
        if (index < 30) {
            return 2;
        }
        if (index < 50) {
            return 3;
        }
        if (index < 60) {
            return 4;
        }
        return 1;
    }


    private void initAd() {
        // The video is loaded here; checkAdForReward shows it.
        rewardVideoAd = new VideoAdLoader(this, "00606", true);
        rewardVideoAd.load();
    }

    private void checkAdForReward(final int amount) {
        rewardVideoAd.show(new VideoAdLoader.VideoAdListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // A nonzero amount is the doubled payout from onTriple. Zero is the get-more
                    // path, which spins without using a stored spin and relies on pendingGetMore
                    // in onEnd to pay the reward. When success is false, neither path does
                    // anything.
                    if (amount != 0) {
                        showRewardDialog(amount, 1);
                    } else {
                        if (!luckyPanel.isRunning()) {
                            luckyPanel.start();
                            luckyPanel.setGoClickable(false);
                        }
                        pendingGetMore = true;
                    }
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back behaves like the exit image: it opens the main screen and closes this one.
        ActivityLauncher.launch(activityContext, GoldMainActivity.class, "marquee_back");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardVideoAd != null) {
            rewardVideoAd.release();
        }
    }

}

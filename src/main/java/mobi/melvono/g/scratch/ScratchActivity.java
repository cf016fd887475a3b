/*
 * Runs the scratch game screen. newCard reads how many cards remain today, picks a hidden prize,
 * writes it under the cover and resets the cover, enabling it only while cards remain. Revealing
 * the cover calls onCardRevealed, which lowers the stored count and then either credits the coins
 * and shows the result dialog, or shows the gift dialog and loads an interstitial. Dismissing
 * either dialog calls newCard again, which closes the loop. onDestroy detaches those dismiss
 * listeners before closing the dialogs, so a finishing screen deals no new card.
 */
package mobi.melvono.g.scratch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torreza.core.ActivityLauncher;
import com.torreza.core.AdError;
import com.torreza.core.BaseActivity;
import com.torreza.core.EventLogger3;
import com.torreza.core.GoldPrefs;
import com.torreza.core.InterstitialAd;
import com.torreza.core.InterstitialAdLoader;
import com.torreza.core.TigerResultDialog;
import com.torreza.core.WheelGiftDialog;
import com.torreza.torchlight.app.R;

import internal.gold.scratch.ScratchCardView;

import java.util.Random;

import mobi.melvono.g.homepage.GoldMainActivity;

/**
 * Scratch card game. Each card hides a prize picked with the slot machine's odds; scratching it
 * open uses one of the day's cards (module 10006, 5 a day). Coins are paid at once and shown in a
 * TigerResultDialog; no prize shows the gift dialog and an interstitial ("00607"). Closing either
 * deals the next card. Exit and Back go to the gold home.
 */
public class ScratchActivity extends BaseActivity {

    /**
     * This ID keys the stored daily count and is passed when gold is credited.
     */
    private static final int MODULE_ID = 10006;
    private static final int DAILY_CARDS = 5;

    private ScratchCardView cardView;
    private TextView prizeText;
    private TextView timesLeftText;
    /**
     * Picked in newCard before the cover is reset, and read in onCardRevealed to choose between
     * coins and the gift.
     */
    private int prize;
    private TigerResultDialog resultDialog;
    private WheelGiftDialog giftDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch);
        prizeText = findViewById(R.id.scratch_prize);
        timesLeftText = findViewById(R.id.scratch_times_left);
        cardView = findViewById(R.id.scratch_cover);
        cardView.setListener(new ScratchCardView.Listener() {
            @Override
            public void onRevealed() {
                onCardRevealed();
            }
        });
        findViewById(R.id.scratch_exit_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger3.logClick("scratch_game", "return_button_clicked");
                goHome();
            }
        });
        // The first card is dealt at once. Before the first layout, reset only clears the cover's
        // flags; the grey is painted when the view gets its size.
        newCard();
    }

    /** Deals a covered card; with no cards left today the cover stays shut. */
    private void newCard() {
        int timesLeft = GoldPrefs.getTimesLeft(this, MODULE_ID, DAILY_CARDS);
        timesLeftText.setText(getString(R.string.scratch_times_left, timesLeft));
        prize = pickPrize();
        // The prize text lies under the cover, so it is set before the reset. A prize of no coins
        // shows the gift wording instead.
        prizeText.setText(prize > 0 ? TigerResultDialog.formatAmount(String.valueOf(prize)) : getString(R.string.scratch_gift));
        cardView.reset();
        // A disabled cover refuses touches, so with 0 cards left the prize stays hidden.
        cardView.setEnabled(timesLeft > 0);
    }

    /**
     * The slot machine's odds: 500 (30%), 1000 (20%), 2000 (10%), no coin (40%).
     */
    private int pickPrize() {
        // nextInt(10) gives 0 to 9: 0 to 2 pay 500, 3 and 4 pay 1000, 5 pays 2000, and 6 to 9 pay
        // nothing. For example, a roll of 4 gives 1000.
        int result = new Random().nextInt(10);
        if (result < 3) {
            return 500;
        }
        if (result < 5) {
            return 1000;
        }
        if (result < 6) {
            return 2000;
        }
        return 0;
    }

    private void onCardRevealed() {
        // Re-reads the stored count instead of the shown one, then stores one less.
        int timesLeft = GoldPrefs.getTimesLeft(this, MODULE_ID, DAILY_CARDS) - 1;
        GoldPrefs.setTimesLeft(this, MODULE_ID, timesLeft);
        timesLeftText.setText(getString(R.string.scratch_times_left, timesLeft));
        // Both dialogs share this listener, so closing either one deals the next card.
        DialogInterface.OnDismissListener nextCard = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                newCard();
            }
        };
        if (prize > 0) {
            GoldPrefs.addGold(this, MODULE_ID, prize);
            resultDialog = new TigerResultDialog(this, prize, 1, "ScratchGameEndReward");
            resultDialog.setListener(new TigerResultDialog.OnRewardActionListener() {
                @Override
                public void onContinue() {
                    // Continue and No thanks both only dismiss the dialog, which reaches newCard
                    // through nextCard.
                    resultDialog.dismiss();
                }

                @Override
                public void onNoThanks() {
                    resultDialog.dismiss();
                }

                @Override
                public void onTriple() {
                }
            });
            resultDialog.setOnDismissListener(nextCard);
            resultDialog.show();
        } else {
            // The gift dialog is created once and reused; its dismiss listener is attached only at
            // that point.
            if (giftDialog == null) {
                giftDialog = new WheelGiftDialog(this, R.style.wheelGiftDialog, "ScratchGameEndGift");
                giftDialog.setOnDismissListener(nextCard);
            }
            giftDialog.showWithTimeout();
            // The ad loads while the gift dialog is open. When it arrives it is shown, and
            // dismissGift is called on the gift dialog.
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        InterstitialAdLoader loader = new InterstitialAdLoader(this, "00607");
        loader.setListener(new InterstitialAdLoader.InterstitialAdLoaderListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.show();
                if (giftDialog != null) {
                    giftDialog.dismissGift();
                }
            }

            @Override
            public void onAdClicked() {
                EventLogger3.logAdEvent("00607", "ad clicked");
            }

            @Override
            public void onAdClosed() {
                EventLogger3.logAdEvent("00607", "ad closed");
            }

            @Override
            public void onError(AdError error) {
                EventLogger3.logAdEvent("00607", "loadAd onError");
            }
        });
        loader.load();
    }

    private void goHome() {
        ActivityLauncher.launch(this, GoldMainActivity.class, "scratch_back");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through goHome instead of the default, so it too opens the gold home.
        goHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (giftDialog != null) {
            // The listener is removed first so that the dismissals below do not deal a new card.
            giftDialog.setOnDismissListener(null);
            giftDialog.dismissGift();
            giftDialog.releaseResources();
        }
        if (resultDialog != null) {
            resultDialog.setOnDismissListener(null);
            resultDialog.dismiss();
        }
    }
}

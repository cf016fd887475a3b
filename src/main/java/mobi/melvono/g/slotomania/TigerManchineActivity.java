/*
 * Runs a three-wheel slot game screen. A tap on the start button spends one stored spin, and after
 * a 200 ms delay startSpin picks an outcome at random and scrolls each wheel toward a symbol for
 * it. Each wheel's scroll listener records where that wheel stopped, and the third wheel's
 * listener ends the round: three matching coin symbols pay 500, 1000 or 2000 gold, and any other
 * result shows a gift dialog followed by another activity or an interstitial ad. With no spins
 * left the button switches to a get-more mode that plays a rewarded video, which adds a spin and,
 * in that mode, spends it at once. The click handler, the ad callbacks and the listeners share
 * isGameFinished, timesLeft and getMoreMode, and a Timer blinks a light while the wheels turn.
 */
package mobi.melvono.g.slotomania;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.core.ActivityLauncher;
import com.torreza.core.VideoAdLoader;
import com.torreza.core.EventLogger3;
import com.torreza.core.GoldPrefs;
import com.torreza.core.WheelGiftDialog;
import com.torreza.core.BaseViewAdapter;
import com.torreza.core.TigerResultDialog;
import com.torreza.core.OnWheelScrollListener;
import com.torreza.core.GoldGames;
import com.torreza.torchlight.app.R;
import com.torreza.core.BaseActivity;
import com.torreza.core.AdError;
import com.torreza.core.InterstitialAdLoader;
import com.torreza.core.InterstitialAd;

import internal.gold.slotomania.widget.WheelView;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import mobi.melvono.g.homepage.GoldMainActivity;

public class TigerManchineActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Pixel width of the display, set in onCreate before resizeContainer reads it.
     */
    private int screenWidth;

	private Button startButton;
	private TextView timesLeftText;
	private TextView totalCoinText;
	/**
	 * In-memory spin count; saveAndRefreshTimes writes it to GoldPrefs after each change, while
	 * the label and the button read the stored value.
	 */
	private int timesLeft;
	/**
	 * True between rounds. startSpin clears it and the third wheel's listener sets it again;
	 * onClick ignores taps while it is false.
	 */
	private boolean isGameFinished = true;
	/**
	 * Symbol index where each wheel last stopped, set by that wheel's scroll listener.
	 */
	private int slot1Index;
	private int slot2Index;
	private int slot3Index;
	/**
	 * Set by onClick when it finds no spins left; a successful reward video then spends the
	 * granted spin at once.
	 */
	private boolean getMoreMode = false;
	private ImageView light1View;
	private ImageView light2View;
	/**
	 * Background timer that drives the light blink; at most one exists because startScrollTimer
	 * cancels the old one first.
	 */
	private Timer scrollTimer;
    private VideoAdLoader rewardAd;

    private WheelGiftDialog giftDialog;

    /**
     * Starts the round queued by onClick. The message's what value is ignored here; 10 is used
     * only so onClick can test for a pending message.
     */
    private Handler spinStartHandler = new Handler () {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			startSpin(6);
		}
	};
	
	// Blinks the second light while the wheels are spinning
	Handler lightHandler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 super.handleMessage(msg);
			 // Each what-0 message from the scroll timer flips light2 between visible and gone, so
			 // it blinks at the timer's 200 ms period.
			 if (msg.what == 0) {
				 if (light2View.getVisibility() == View.VISIBLE) {
					 light2View.setVisibility(View.GONE);
				 } else {
					 light2View.setVisibility(View.VISIBLE);
				 }
			 }
		 };
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiger_manchine_main_page);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Must follow the screenWidth read, since the container height is computed from it.
        resizeContainer();
		
		startButton = findViewById(R.id.tiger_start_game_button);
		timesLeftText = findViewById(R.id.tiger_display_times_left);
		totalCoinText = findViewById(R.id.tiger_total_coin_text);
		light1View = findViewById(R.id.tiger_light1);
		light2View = findViewById(R.id.tiger_light2);

		startButton.setOnClickListener(this);
		refreshTotalCoin();
		// The spin count is read from GoldPrefs; a value below 1 is shown as 0, and
		// updateStartButton then shows the get-more background.
		timesLeft = GoldPrefs.getTimesLeft(this, 10005,1);
		if (GoldPrefs.getTimesLeft(this, 10005,1) < 1) {
			timesLeftText.setText(String.valueOf(0));
		} else {
			timesLeftText.setText(String.valueOf(GoldPrefs.getTimesLeft(this, 10005,1)));
		}
		updateStartButton();
		// Each wheel gets its own listener, so the three stopping points land in separate fields.
		setupWheel(R.id.dialog_slot_1);
		setupWheel(R.id.dialog_slot_2);
		setupWheel(R.id.dialog_slot_3);

        ImageView exitGameButton = findViewById(R.id.tiger_exit_game);
        exitGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger3.logEvent("slotomania_game", "return_button_clicked");
                ActivityLauncher.launch(TigerManchineActivity.this, GoldMainActivity.class, "tiger_back");
                finish();
            }
        });

        // The reward video is loaded up front so watchRewardAd can show it when spins run out or
        // after a win.
        loadRewardAd();
    }

	public void loadRewardAd() {
        // One loader per activity, released in onDestroy.
        rewardAd = new VideoAdLoader(this, "00605", true);
        rewardAd.load();
    }

	// Keeps the game area at a 360:640 aspect ratio, aligned to the bottom
	public void resizeContainer () {
		RelativeLayout container = findViewById(R.id.tiger_main_container);
		// Height = width * 640 / 360 in integer math; for example, a width of 1080 gives 1920.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  screenWidth * 640 / 360);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(params);
	}
	
	public void refreshTotalCoin() {
		if (totalCoinText != null) {
			totalCoinText.setText(formatCoins(String.valueOf(GoldPrefs.getTotalGold(this))));
		}
	}
	
	/**
	 * The string is parsed as a double, so a non-numeric value throws NumberFormatException; the
	 * ',###' pattern groups digits in threes and shows no decimals, so 1234567 gives 1,234,567
	 * under a comma-grouping locale.
	 */
	public static String formatCoins(String coinCount) {
		DecimalFormat df =new DecimalFormat(",###");
		double c =Double.parseDouble(coinCount);
		return df.format(c);
	}
	/**
	 * Sends a what-0 message to lightHandler every 200 ms, starting now. The TimerTask runs on the
	 * timer's own thread, so the view change is posted to the handler instead of made here.
	 */
	public void startScrollTimer() {
		stopScrollTimer();
		scrollTimer = new Timer();
        scrollTimer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                lightHandler.sendMessage(msg);
            }
        }, 0, 200);
	}
	/**
	 * Called when the third wheel stops. Nulling the field makes a later call do nothing until the
	 * next start.
	 */
	public void stopScrollTimer() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null; 
		}
	}
	/**
	 * Each wheel shows the six adapter symbols with three visible and wraps around. It is
	 * disabled, so only the scroll calls move it.
	 */
	private void setupWheel(int id) {
		WheelView w = findWheel(id);
		w.setViewAdapter(new TigerSymbolAdapter());
		w.setVisibleItems(3);
		if ( id == R.id.dialog_slot_1) {
			w.addScrollingListener(slot1Listener);
		} else if ( id == R.id.dialog_slot_2) {
			w.addScrollingListener(slot2Listener);
		} else if ( id == R.id.dialog_slot_3) {
			w.addScrollingListener(slot3Listener);
		}
		w.setCyclic(true);
		w.setEnabled(false);
		w.setDrawShadows(false);
	}

	OnWheelScrollListener slot1Listener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {


		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			slot1Index = wheel.getCurrentItem();
		}

	};
	OnWheelScrollListener slot2Listener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			slot2Index = wheel.getCurrentItem();
		}

	};
	OnWheelScrollListener slot3Listener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The round ends here. Wheel 3 gets the longest spin (6000 ms, against 4000 and 5000),
			// so the first two indexes are normally recorded already.
			isGameFinished = true;
			stopScrollTimer();
			slot3Index = wheel.getCurrentItem();
			// Three matching coin symbols pay by index: 0 gives 500, 1 gives 1000 and 2 gives
			// 2000. Any other stop, including three matching symbols from 3 to 5, goes to the gift
			// dialog.
			if (slot1Index == 0 && slot1Index == slot2Index && slot1Index == slot3Index) {
				showEndReward(500);
			} else if (slot1Index == 1 && slot1Index == slot2Index && slot1Index == slot3Index) {
				showEndReward(1000);
			} else if (slot1Index == 2 && slot1Index == slot2Index && slot1Index == slot3Index) {
				showEndReward(2000);
			} else {
				showGiftDialog();
            }
		}

	};

	public void showEndReward(int reward) {
		// Gold is added before the dialog opens, so the total shown already includes the reward.
		GoldPrefs.addGold(this,10005, reward);
		refreshTotalCoin();
		final TigerResultDialog resultDialog = new TigerResultDialog(this, reward, "TigerManchineGameEndReward");
        resultDialog.setListener(new TigerResultDialog.OnRewardActionListener() {
            @Override
            public void onContinue() {
                Log.d("TigerManchineActivity", "onContinueButtonClicked");

                EventLogger3.logRewardContinueClicked();

                // Continue plays the reward video. Whether the granted spin is used at once
                // depends on getMoreMode as onClick last set it.
                onGetMoreRequested();
                resultDialog.dismiss();
            }

            @Override
            public void onNoThanks() {
                Log.d("TigerManchineActivity", "onNoThanksButtonClicked");

                EventLogger3.logRewardNoThanksClicked();

                resultDialog.dismiss();
            }

            @Override
            public void onTriple() {

            }
        });
		resultDialog.show();
	}
	
	private void showGiftDialog () {
        Log.d("TigerManchineActivity", "showGiftAnimationDialog");
        EventLogger3.logGiftDialogShown("slotomania_game");
        // When a transfer target is set, the gift dialog shows and that activity launches.
        // Otherwise an interstitial is loaded while the gift dialog is up.
        if (GoldGames.transferTarget != null) {
            if (giftDialog == null) {
                // The dialog is created once and reused on later rounds.
                giftDialog = new WheelGiftDialog(this, R.style.wheelGiftDialog, "TigerManchineGameEndGift");
            }
            giftDialog.showWithTimeout();
            ActivityLauncher.launch(this, GoldGames.transferTarget, "slotomania_transfer_app");
        } else {
            if (giftDialog == null) {
                giftDialog = new WheelGiftDialog(this, R.style.wheelGiftDialog, "TigerManchineGameEndGift");
            }
            giftDialog.showWithTimeout();
            final InterstitialAdLoader loader = new InterstitialAdLoader(this, "00615");
            loader.setListener(new InterstitialAdLoader.InterstitialAdLoaderListener() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    EventLogger3.logInterAdLoaded("tiger");
                    Log.d("TigerManchineActivity", "LoadInterAd success");
                    interstitialAd.show();
                    EventLogger3.logAdEvent("00615", "inter_load_on_ad_diaplay");
                    // Once the ad is showing, the gift dialog is closed and its resources are
                    // freed.
                    if (giftDialog != null) {
                        giftDialog.dismissGift();
                        giftDialog.releaseResources();
                    }
                }

                @Override
                public void onAdClicked() {
                    EventLogger3.logInterAdClicked("tiger");
                }

                @Override
                public void onAdClosed() {
                    EventLogger3.logInterAdClosed("tiger");
                }

                @Override
                public void onError(AdError loaderError) {
                    // A load error is only logged; the gift dialog is not touched here.
                    EventLogger3.logInterAdError("tiger");
                    Log.d("TigerManchineActivity", "loadAd onError: " + loaderError.getMessage());
                }
            });
            loader.load();
        }
    }

	public void onGetMoreRequested() {

		watchRewardAd();
	}

	private void watchRewardAd() {
		// On success one spin is added and saved. In get-more mode startSpin then runs directly,
		// without the 200 ms handler delay, and the spin is taken back, so the count ends where it
		// started.
		rewardAd.show(new VideoAdLoader.VideoAdListener() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					timesLeft++;
					saveAndRefreshTimes();
					updateStartButton();

					if (getMoreMode) {
						startSpin(6);
						timesLeft--;
						saveAndRefreshTimes();
						updateStartButton();
					}
				}
			}
		});
	}

	public void startSpin(Integer slot) {
		Log.d("TigerManchineActivity", "startScrool isGameFinished = " + isGameFinished);
		// The blink timer restarts before the guard, even when a round is running and the call
		// returns.
		startScrollTimer();
		if (!isGameFinished) {
			return;
		}
		isGameFinished = false;
		Random r = new Random();
		// A draw of 0 to 9 sets the odds: 0 to 2 (30%) aim at the single coin, 3 and 4 (20%) at
		// the heap, 5 (10%) at multiple heaps, and 6 to 9 (40%) at a non-matching stop.
		int result = r.nextInt(10);
		switch (result) {
		case 0:
		case 1:
		case 2:
			spinToOneCoin();
			break;
		case 3:
		case 4:
			spinToHeapCoin();
			break;
		case 5:
			spinToMultipleHeapsCoin();
			break;
		case 6:
		case 7:
		case 8:
		case 9:
			spinToNoCoin();
			break;
		default:
			break;
		}
	}
	public void spinToOneCoin() {
		Log.d("TigerManchineActivity", "scroolToOneCoin");
		// r is 6 to 9, so baseRound is 36 to 54, a whole number of six-symbol turns. The target is
		// symbol 0 plus those turns, and each wheel's scroll amount is the target minus its
		// current item; r 7 with current item 3 gives 42 - 3 = 39.
		int r = new Random().nextInt(4) + 6; 
		int baseRound = 6 * r;
		int targetIndex = 0 + baseRound;
		int slot1 = targetIndex - findWheel(R.id.dialog_slot_1).getCurrentItem();
		int slot2 = targetIndex - findWheel(R.id.dialog_slot_2).getCurrentItem();
		int slot3 = targetIndex - findWheel(R.id.dialog_slot_3).getCurrentItem();
		// The staggered durations stop the wheels left to right, with wheel 3 last.
		spinWheel(R.id.dialog_slot_1, slot1, 4000);
		spinWheel(R.id.dialog_slot_2, slot2, 5000);
		spinWheel(R.id.dialog_slot_3, slot3, 6000);
	}
	public void spinToHeapCoin() {
		Log.d("TigerManchineActivity", "scroolToOneHeapCoin");
		int r = new Random().nextInt(4) + 6; 
		int baseRound = 6 * r;
		// Same steps as spinToOneCoin, aimed at symbol 1.
		int targetIndex = 1 + baseRound;
		int slot1 = targetIndex - findWheel(R.id.dialog_slot_1).getCurrentItem();
		int slot2 = targetIndex - findWheel(R.id.dialog_slot_2).getCurrentItem();
		int slot3 = targetIndex - findWheel(R.id.dialog_slot_3).getCurrentItem();
		spinWheel(R.id.dialog_slot_1, slot1, 4000);
		spinWheel(R.id.dialog_slot_2, slot2, 5000);
		spinWheel(R.id.dialog_slot_3, slot3, 6000);
	}
	public void spinToMultipleHeapsCoin() {
		Log.d("TigerManchineActivity", "scroolToOneHeapCoin");
		int r = new Random().nextInt(4) + 6; 
		int baseRound = 6 * r;
		// Same steps again, aimed at symbol 2.
		int targetIndex = 2 + baseRound;
		int slot1 = targetIndex - findWheel(R.id.dialog_slot_1).getCurrentItem();
		int slot2 = targetIndex - findWheel(R.id.dialog_slot_2).getCurrentItem();
		int slot3 = targetIndex - findWheel(R.id.dialog_slot_3).getCurrentItem();
		spinWheel(R.id.dialog_slot_1, slot1, 4000);
		spinWheel(R.id.dialog_slot_2, slot2, 5000);
		spinWheel(R.id.dialog_slot_3, slot3, 6000);
	}
	public void spinToNoCoin() {
		Log.d("TigerManchineActivity", "scroolToNoCoin");
		Random r = new Random();
		// Like the winning spins, the targets are offset by the wheels' current items.
		int baseRound = r.nextInt(4) + 6; 
		baseRound = 6 * baseRound;
		// index1 and index3 are each 0 to 5. index2 steps up by one when it equals index1, so 3
		// and 3 become 3 and 4; wheel 3 is checked against neither.
		int index1 = r.nextInt(6);
		int targetIndex1 = index1 + baseRound;
		int index2 = r.nextInt(6);
		// Keep the second wheel off the first wheel's symbol
		if (index1 == index2) {
			index2++;
		}
		int targetIndex2 = index2 + baseRound;
		int index3 = r.nextInt(6);
		int targetIndex3 = index3 + baseRound;
		spinWheel(R.id.dialog_slot_1, targetIndex1 - findWheel(R.id.dialog_slot_1).getCurrentItem(), 4000);
		spinWheel(R.id.dialog_slot_2, targetIndex2 - findWheel(R.id.dialog_slot_2).getCurrentItem(), 5000);
		spinWheel(R.id.dialog_slot_3, targetIndex3 - findWheel(R.id.dialog_slot_3).getCurrentItem(), 6000);
	}

	/**
	 * index is a distance in items, as computed by the spin methods, not an absolute position.
	 */
	private void spinWheel(int id, int index, int duration) {
		WheelView w = findWheel(id);
		w.scroll(index, duration);
	}

	private WheelView findWheel(int id) {
		return findViewById(id);
	}
	class TigerSymbolAdapter extends BaseViewAdapter {

		private TigerSymbolAdapter() {
		}

		@Override
		public int getItemsCount() {
			// Six symbols: indexes 0 to 2 are the coin pictures the three winning spins aim at,
			// and 3 to 5 never pay.
			return 6;
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			// A recycled item view is reused; the layout is inflated only when none is given.
			if (cachedView == null) {
				cachedView = View.inflate(TigerManchineActivity.this, R.layout.tiger_scroll_item_layout,
						null);
			}
			ImageView imageView = cachedView
					.findViewById(R.id.iv_dialog_home_tiger);

			switch (index) {
			case 0:
				imageView.setImageResource(R.drawable.gold_tiger_only_one_coin);
				break;
			case 1:
				imageView.setImageResource(R.drawable.tiger_a_heap_coin);
				break;
			case 2:
				imageView.setImageResource(R.drawable.tiger_multiple_heaps_coin);
				break;
			case 3:
				imageView.setImageResource(R.drawable.tiger_gitft);
				break;
			case 4:
				imageView.setImageResource(R.drawable.tiger_watermellon);
				break;
			case 5:
				imageView.setImageResource(R.drawable.tiger_tree);
				break;
			}
			return cachedView;
		}
	}
	public void onClick(View v) {
		// A tap while a spin is pending or running is ignored, so it costs no spin.
		if (!isGameFinished || spinStartHandler.hasMessages(10)) {
			return;
		}
		Log.d("TigerManchineActivity",  "onClick SpRule.getTimesLeft() = " + GoldPrefs.getTimesLeft(this, 10005,1));
		// With no spins left the button turns into get-more and plays the reward video instead of
		// spinning.
		if (GoldPrefs.getTimesLeft(this, 10005,1) < 1) {
			timesLeftText.setText(String.valueOf(0));
			startButton.setBackgroundResource(R.drawable.tiger_get_more_button_bg);
			getMoreMode = true;
			onGetMoreRequested();
			EventLogger3.logSlotButtonClick("getmore", null);
		} else {
			timesLeftText.setText(String.valueOf(GoldPrefs.getTimesLeft(this, 10005,1)));
			getMoreMode = false;
			EventLogger3.logSlotButtonClick("go", null);
			// The spin starts 200 ms later through spinStartHandler. The spin count is deducted
			// immediately, so it drops before the wheels move.
			spinStartHandler.sendEmptyMessageDelayed(10, 200);
			// The in-memory count is decremented; onCreate and the reward callback keep it in step
			// with GoldPrefs.
			timesLeft--;
			saveAndRefreshTimes();
			updateStartButton();
		}
	}
	/**
	 * Saves timesLeft, then reads it back for the label, clamping values below 1 to 0.
	 */
	public void saveAndRefreshTimes() {
		GoldPrefs.setTimesLeft(this, 10005, timesLeft);
		if (GoldPrefs.getTimesLeft(this, 10005,1) < 1) {
			timesLeftText.setText(String.valueOf(0));
		} else {
			timesLeftText.setText(String.valueOf(GoldPrefs.getTimesLeft(this, 10005,1)));
		}
	}
	/**
	 * The background follows the stored count: below 1 shows get-more, otherwise start.
	 */
	public void updateStartButton() {
		if (GoldPrefs.getTimesLeft(this, 10005,1) < 1) {
			startButton.setBackgroundResource(R.drawable.tiger_get_more_button_bg);
		} else {
			startButton.setBackgroundResource(R.drawable.tiger_start_game_button);
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The gift dialog is dismissed only if it is showing, but its resources are released
        // either way.
        if (giftDialog != null) {
            if (giftDialog.isShowing())
                giftDialog.dismissGift();
            giftDialog.releaseResources();
        }
        if (rewardAd != null) {
            rewardAd.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back works like the exit button without the event log: it opens the main activity and
        // closes this one.
        ActivityLauncher.launch(TigerManchineActivity.this, GoldMainActivity.class, "tiger_back");
        finish();
    }
}

/*
 * Row that offers a rewarded video for coins, with a cursor that slides across its button in a
 * loop. A tap records the daily streak and loads a video through a fresh VideoAdLoader. On
 * success, 2000 coins are added and a reward dialog is shown; dismissing that dialog notifies the
 * item listener. Whether or not the load succeeds, the button and cursor are then hidden behind a
 * five-minute countdown, after which they return and the cursor restarts. Pressing the button
 * pauses the cursor, and detaching releases the loader and stops both the cursor and the timer.
 */
package com.torreza.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VideoItemView extends GoldItemView implements View.OnClickListener {

    private TextView videoButton;
    private ImageView slideCursor;
    /**
     * Created in createContentView; the touch handler builds a new one only if this is null.
     */
    private ObjectAnimator cursorAnimator;
    private TextView countDownText;
    private LinearLayout countDownContainer;
    private CountdownTimer2 countDownHelper;
    /**
     * 300000 ms, which is five minutes; reset to this value whenever a countdown starts or ends.
     */
    private long remainingMillis = 5 * 60 * 1000;
    /**
     * Null while the base constructor builds the content, and assigned afterwards.
     */
    private GoldItemView.ItemListener listener;
    private VideoAdLoader videoLoader;

    public VideoItemView(Context context, GoldItemView.ItemListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.video_button_view, null);
        videoButton = layoutView.findViewById(R.id.video_button);
        slideCursor = layoutView.findViewById(R.id.slide_cursor);
        // Moves from 0 to 42 dp converted to pixels over 1000 ms, with no easing.
        cursorAnimator = ObjectAnimator.ofFloat(slideCursor, "translationX",
                0f, ToastUtils.dpToPx(context, 42f));
        cursorAnimator.setDuration(1000);
        // INFINITE keeps it looping until it is cancelled.
        cursorAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        cursorAnimator.setInterpolator(new LinearInterpolator());
        cursorAnimator.start();

        // The click listener and the touch listener below are both attached; the touch listener
        // returns false, so the click still fires.
        videoButton.setOnClickListener(this);
        countDownText = layoutView.findViewById(R.id.view_count_down);
        countDownContainer = layoutView.findViewById(R.id.count_down_container);

        // Pressing stops and hides the cursor, and releasing or cancelling restarts it. Returning
        // false lets the click listener still receive the tap.
        videoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (cursorAnimator != null) {
                            cursorAnimator.cancel();
                            slideCursor.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (cursorAnimator == null) {
                            cursorAnimator = ObjectAnimator.ofFloat(slideCursor, "translationX",
                                    0f, ToastUtils.dpToPx(context, 42f));
                            cursorAnimator.setDuration(1000);
                            cursorAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                            cursorAnimator.setInterpolator(new LinearInterpolator());
                            slideCursor.setVisibility(View.VISIBLE);
                            cursorAnimator.start();
                        } else {
                            slideCursor.setVisibility(View.VISIBLE);
                            cursorAnimator.start();
                        }
                        break;
                }
                return false;
            }
        });
        return layoutView;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.watch_video);
    }

    @Override
    protected int getIconId() {
        return R.drawable.gold_item_icon_video;
    }

    @Override
    protected String getSubTitle() {
        return "0.57";
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void stopAnimation() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // The streak is recorded before the load starts, so it counts even when no video plays.
        recordClick();
        String placementId = "00602";
        loadVideo(placementId);

        EventLogger3.logVideoClick();
    }

    private void loadVideo(final String placementId) {
        if (videoLoader != null) {
            // A repeated tap releases the previous loader before replacing it, so only the newest
            // loader's listener is kept.
            videoLoader.release();
        }

        videoLoader = new VideoAdLoader(getContext(), placementId, false);
        videoLoader.setListener(new VideoAdLoader.VideoAdListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    final SingleButtonRewardDialog rewardDialog = new SingleButtonRewardDialog((Activity) context, "WatchAVideoReward");
                    rewardDialog.setCoinText(2 * 1000, false);
                    // 2 × 1000 = 2000 coins, credited when the dialog is created, before it is
                    // shown.
                    GoldPrefs.addGold(context, 10002, 2 * 1000);
                    rewardDialog.setCallback(new SingleButtonRewardDialog.DialogCallback() {

                        @Override
                        public void onDismissed() {
                            EventLogger3.logVideoReward();
                            if (listener != null) {
                                listener.onItemClick();
                            }
                        }
                    });

                    rewardDialog.showSafely();
                }

                // This also runs when the load fails, so a failed load still locks the button for
                // five minutes.
                startCountDown();
            }
        });
        videoLoader.load();
    }

    private void startCountDown() {
        if (countDownHelper != null) {
            countDownHelper.stop();
        }
        // Stops the looping cursor for the countdown; onFinish starts it again.
        cursorAnimator.cancel();

        if (countDownHelper != null) {
            countDownHelper.stop();
        }
        remainingMillis = 5 * 60 * 1000;

        slideCursor.setVisibility(View.INVISIBLE);
        videoButton.setVisibility(View.INVISIBLE);
        countDownContainer.setVisibility(View.VISIBLE);
        // Shows the full duration right away, before the first tick arrives.
        countDownText.setText(TimeUtils.formatDuration(remainingMillis));
        remainingMillis = 5 * 60 * 1000;

        countDownHelper = new CountdownTimer2(remainingMillis, new CountdownTimer2.TickListener() {
            @Override
            public void onTick() {
                // Each tick subtracts 1000 ms; after 60 ticks the label shows 240000 ms formatted
                // by TimeUtils.
                remainingMillis = remainingMillis - 1000;
                countDownText.setText(TimeUtils.formatDuration(remainingMillis));
            }

            @Override
            public void onFinish() {
                // Restores the full duration and brings back the button, so a new tap can start
                // another video.
                remainingMillis = 5 * 60 * 1000;
                slideCursor.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.VISIBLE);
                countDownContainer.setVisibility(View.INVISIBLE);
                // start() replays the slide from its first value, after it was cancelled when the
                // countdown began.
                cursorAnimator.start();
            }
        });
        countDownHelper.start();
    }

    @Override
    protected void recordClick() {
        // Uses the same streak rule under the key video_item. A last tap yesterday adds 1, a last
        // tap today keeps the count, and anything older resets it to 0; in every branch the
        // timestamp is set to now.
        boolean lastTapWasYesterday = TimeUtils.isYesterday(GoldPrefs.getContinueSignInStatus(getContext(), "video_item"));
        if (lastTapWasYesterday) {
            int continueCount = GoldPrefs.getContinueSignInCounts(getContext(), "video_item") + 1;
            GoldPrefs.setContinueSignInCounts(getContext(), "video_item", continueCount);
            GoldPrefs.setContinueSignInStatus(getContext(), "video_item", System.currentTimeMillis());
        } else {
            if (!DateUtils.isToday(GoldPrefs.getContinueSignInStatus(getContext(), "video_item"))) {
                GoldPrefs.setContinueSignInCounts(getContext(), "video_item", 0);
                GoldPrefs.setContinueSignInStatus(getContext(), "video_item", System.currentTimeMillis());
            } else {
                GoldPrefs.setContinueSignInStatus(getContext(), "video_item", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void triggerClick() {
        // A row tap does nothing while the countdown hides the button.
        if(videoButton.getVisibility() == VISIBLE){
            videoButton.performClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the loader and stops the cursor and the timer when the row leaves the window.
        if (videoLoader != null) {
            videoLoader.release();
        }
        // Cancels the infinite slide so it stops animating this detached view.
        cursorAnimator.cancel();

        if (countDownHelper != null) {
            countDownHelper.stop();
        }
    }
}

/*
 * Drives a six-sector prize wheel inside an activity: it configures the wheel view, picks each
 * spin's outcome locally with weighted random draws, and turns the landed result into a result
 * type and coin reward for its callback. Taps on GO call play(), which checks the spin lock and a
 * daily count kept in GoldPrefs, then takes the lock and rotates the wheel to the chosen result.
 * When the rotation ends the reward is dispatched and a delayed handler message lifts the lock one
 * second later. create() must precede init(), and init() needs an Activity whose layout already
 * holds both view ids.
 */
package com.torreza.core;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import internal.gold.wheel.WheelSurfView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WheelViewManager {

    /**
     * isRewardMode() is read on each play() to choose the odds; onResult() receives the landed
     * result, its type and its coin reward.
     */
    public interface WheelCallback {
        void onResult(int wheelResult, int resultType, int rewardCoins);

        boolean isRewardMode();
    }

    /**
     * Set by create(), by init() when empty, and cleared by release().
     */
    private static WheelViewManager instance;

    private Context context;
    private WheelCallback callback;

    private WheelSurfView wheelView;
    private ImageView iconView;

    private int wheelViewId;
    private int iconViewId;

    /**
     * Cycled by onAnimationUpdate using rotateCount % 3.
     */
    private int[] ringIcons = new int[]{R.drawable.wheel_big_ring_icon1, R.drawable.wheel_big_ring_icon2, R.drawable.wheel_big_ring_icon3};

    int rotateCount = 0;

    float lastRotateValue = 0;

    /**
     * Spin lock read by canPlay(): isRequestingAd is set from outside; isWheelRotateDone drops to
     * false when a spin starts and returns to true through delayHandler.
     */
    private boolean isRequestingAd = false;
    private boolean isWheelRotateDone = true;

    /**
     * The handler reaches this manager only through a weak reference.
     */
    private Handler delayHandler = new WheelDelayHandler(this);

    private WheelViewManager() {

    }

    public WheelViewManager init(Context context, int wheelViewId, int iconViewId, WheelCallback callback) {
        this.context = context;
        this.wheelViewId = wheelViewId;
        this.iconViewId = iconViewId;
        this.callback = callback;

        // After create().init(...) the instance is already this object, so it is returned
        // unchanged; after release() the first init() installs this.
        if (instance == null) {
            instance = this;
        }

        // buildWheelConfig() must come first: it looks up wheelView, which bindRotateListener()
        // uses.
        buildWheelConfig();
        bindRotateListener();

        return instance;
    }

    private void bindRotateListener() {
        wheelView.setRotateListener(new ViewCallback() {
            @Override
            public void onRotateEnd(int result, String msg) {
                // The reward is reported at once, but the lock lifts only when the what == 1
                // message arrives 1000 ms later, so isWheelRunning() stays true for that second.
                dispatchReward(result);

                Message message = Message.obtain();
                message.what = 1;
                delayHandler.sendMessageDelayed(message, 1000);
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();

                // The ring icon steps whenever the animated value is more than 120 past the last
                // recorded one: values 0, 121, 242, 363 give rotateCount 1, 2, 3 and icons 2, 3,
                // 1.
                if (iconView != null && (curValue - lastRotateValue > 120)) {
                    rotateCount++;
                    lastRotateValue = curValue;

                    Log.i("WheelViewManager", "rotating: " + curValue);

                    iconView.setImageResource(ringIcons[rotateCount % 3]);
                }

            }

            @Override
            public void onGoClicked(ImageView parent) {
                // The wheel reports a tap on its GO button here: start a spin.
                play();
            }
        });
    }


    public void play() {
        if (!canPlay()) {
            Log.d("goldTag", "play wheel frequently or is requesting inter ad :isRequestingAd = " + isRequestingAd + " ---   isWheelRotateDone = " + isWheelRotateDone);
            return;
        }

        int times = GoldPrefs.getWheelTimes(context);

        String savedDate = GoldPrefs.getWheelDate(context);

        // a new day resets the available times
        if (!TimeUtils.currentDateString().equals(savedDate)) {
            // Any stored string other than today's resets the count to 100 before the check below.
            GoldPrefs.setWheelDate(context, TimeUtils.currentDateString());
            GoldPrefs.setWheelTimes(context, 100);

            times = 100;
        }

        // The wheel stays still, but a what == 1 message is still posted and sets
        // isWheelRotateDone to true one second later.
        if (times <= 0) {
            Toast.makeText(context, "Not enough times", Toast.LENGTH_SHORT).show();

            Log.d("goldTag", "you can not play with wheel games because have no enough times");

            Message message = Message.obtain();
            message.what = 1;
            delayHandler.sendMessageDelayed(message, 1000);

            return;
        }

        // A null callback falls to the gift odds. Both branches take the lock before
        // rotateToResult(), so a GO tap mid-spin is refused by canPlay().
        if (callback != null && callback.isRewardMode()) {
            isWheelRotateDone = false;

            int result = calcRewardResult();

            Log.d("WheelViewManager", "calcCurrentResultReward result type = " + result);

            wheelView.rotateToResult(result);
        } else {
            isWheelRotateDone = false;

            int result = calcGiftResult();

            Log.d("WheelViewManager", "calcCurrentResultGift result type = " + result);

            wheelView.rotateToResult(result);
        }
    }

    /**
     * Results 1 to 6 map to the same result type. Results 2, 4 and 6 also carry a reward of 1500,
     * 800 or 500 coins. Any other value gives type 0 with no reward.
     */
    private void dispatchReward(int wheelResult) {
        // Nothing is reported without a callback. Example: 4 reports (4, 4, 800); 7 reports (7, 0,
        // 0).
        if (callback != null) {
            int resultType = 0;
            int rewardCoins = 0;

            switch (wheelResult) {
                case 1:
                    resultType = 1;
                    rewardCoins = 0;
                    break;
                case 2:
                    resultType = 2;
                    rewardCoins = 1500;
                    break;
                case 3:
                    resultType = 3;
                    rewardCoins = 0;
                    break;
                case 4:
                    resultType = 4;
                    rewardCoins = 800;
                    break;
                case 5:
                    resultType = 5;
                    rewardCoins = 0;
                    break;
                case 6:
                    resultType = 6;
                    rewardCoins = 500;
                    break;

            }

            callback.onResult(wheelResult, resultType, rewardCoins);
        }
    }

    private void buildWheelConfig() {

        // Six sectors alternate two colours, carry empty texts and get one icon each, in the order
        // the icon list is built.
        Integer[] colors = {Color.parseColor("#0C3F79"), Color.parseColor("#06264B"),
                Color.parseColor("#0C3F79"), Color.parseColor("#06264B"),
                Color.parseColor("#0C3F79"), Color.parseColor("#06264B")};

        String[] texts = {"", "", "", "", "", ""};

        List<Bitmap> icons = new ArrayList<>();

        icons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_icon_gift1));
        icons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_icon_first_level));
        icons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_icon_gift2));
        icons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_icon_third_level));
        icons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_icon_gift3));
        icons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_icon_second_level));

        List<Bitmap> rewardIconList = WheelSurfView.prepareIcons(icons);

        // The cast requires init() to be given an Activity; any other Context throws
        // ClassCastException.
        Activity activity = (Activity) this.context;

        // Views come from the activity's current content, so its layout must already be set; an
        // unknown wheel id leaves wheelView null and setConfig() throws.
        wheelView = activity.findViewById(wheelViewId);

        iconView = activity.findViewById(iconViewId);

        WheelSurfView.Builder wheelConfig = new WheelSurfView.Builder()
                .setColors(colors)
                .setTexts(texts)
                .setIcons(rewardIconList)
                .setType(1)
                .setSectorCount(6)
                .setIconHeight(80)
                .setIconCount(6)
                .build();

        wheelView.setConfig(wheelConfig);
    }

    /**
     * Replaces any shared instance with a fresh, unconfigured one; init() must follow before
     * play().
     */
    public static WheelViewManager create() {
        instance = new WheelViewManager();

        return instance;
    }

    /**
     * Starts an automatic rotation after 5000 ms and flags it on the view; this path leaves the
     * spin lock untouched. A null wheelView throws inside the try and is ignored.
     */
    public void startWheelDelayed() {
        try {
            wheelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wheelView.rotate();
                    wheelView.delayedRotateStarted = true;
                }
            }, 5000);
        } catch (Exception e) {

        }
    }

    private int calcRewardResult() {
        //get random number to calculate result
        int rn = new Random().nextInt(99) + 1;

        Log.d("WheelViewManager", "calcCurrentResultReward random result = " + rn);

        int result;

        // rn is 1..99: 1-16 gives 1, 17-33 gives 3, 34-50 gives 5, 51-70 gives 6, 71-90 gives 4,
        // 91-99 gives 2. With dispatchReward, 20 of 99 draws pay 500 coins, 20 pay 800 and 9 pay
        // 1500.
        if (rn <= 16) {
            result = 1;
        } else if (rn <= 33) {
            result = 3;
        } else if (rn <= 50) {
            result = 5;
        } else if (rn <= 70) {
            result = 6;
        } else if (rn <= 90) {
            result = 4;
        } else {
            result = 2;
        }

        return result;
    }

    private int calcGiftResult() {
        //get random number to calculate result
        int rn = new Random().nextInt(98) + 1;

        Log.d("WheelViewManager", "calcCurrentResultGift random result =" + rn);

        int result;

        // rn is 1..98: 1-30 gives 1, 31-66 gives 3, 67-98 gives 5. Only odd results occur, and
        // dispatchReward pays 0 coins for each, so gift spins carry no coins.
        if (rn <= 30) {
            result = 1;
        } else if (rn <= 66) {
            result = 3;
        } else {
            result = 5;
        }

        return result;
    }

    public void release() {
        if (delayHandler != null) {
            // Dropping pending messages means a release inside the one-second window leaves
            // isWheelRotateDone false on this object.
            delayHandler.removeCallbacksAndMessages(null);
        }

        instance = null;
        context = null;
    }

    private boolean canPlay() {
        return !isRequestingAd && isWheelRotateDone;
    }

    public void setRequestingAd(boolean isRequestingAd) {
        this.isRequestingAd = isRequestingAd;
    }

    /**
     * True from the start of a spin until one second after it ends.
     */
    public boolean isWheelRunning() {
        return !isWheelRotateDone;
    }

    static class WheelDelayHandler extends Handler {
        WeakReference<WheelViewManager> managerRef;

        WheelDelayHandler(WheelViewManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                WheelViewManager manager = managerRef.get();
                // Every message posted in this class has what == 1, so this sets the flag to true.
                // A collected manager makes get() return null, and the resulting exception is
                // swallowed.
                manager.isWheelRotateDone = msg.what == 1;
                Log.d("WheelViewManager", "recover wheel rotate state delay manager isWheelRotateDone = " + manager.isWheelRotateDone);
            } catch (Exception e) {

            }
        }
    }
}

/*
 * Shows a task's result page. onCreate binds the views and reads the intent extras, then sets up
 * the toolbar and result content; both of those branch on resultType, so the extras must be read
 * first. A posted runnable shrinks the content block from a screen-derived height to the header
 * size with an overshoot, then loads the ad; onDestroy releases that ad. A scroll listener fades
 * the toolbar background in and the result circle out as the page scrolls. onBackPressed repeats
 * setupResultContent's branches so it logs the matching back event and closes the matching timed
 * event.
 */
package com.torreza.torchlight.sarah.activity;

import com.torreza.core.SharedPrefsHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.core.AdManager;
import com.torreza.core.AdSlot;
import com.torreza.core.AppLog;
import com.torreza.core.BaseLoggingActivity;
import com.torreza.core.CleanerModule;
import com.torreza.core.DisplayUtils2;
import com.torreza.core.EventLogger;
import com.torreza.core.EventTracker;
import com.torreza.core.BaseStatusBarActivity;
import com.torreza.core.TypefaceCache;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.ResultCircleView;

public class CleanedResultActivity extends BaseLoggingActivity {

    private ImageView ivResultIcon;
    private TextView tvSummary;
    private LinearLayout llContent;
    private TextView tvHeadline;
    private NestedScrollView scrollContainer;
    private TextView tvTitle;

    private View toolbarBackground;

    /**
     * Full header height in pixels, from R.dimen.cu; used as the divisor for the toolbar
     * background alpha while scrolling.
     */
    private int headerHeight;
    /**
     * Header height minus the theme's action bar height: the scroll distance over which the result
     * circle fades out. Set in setupToolbar.
     */
    private int toolbarFadeDistance;

    /**
     * Stays JUNK unless setupResultContent handles type 3 or 10.
     */
    private CleanerModule resultCategory = CleanerModule.JUNK;
    /**
     * Result kind from the intent, 0 when the extra is absent; setupResultContent handles only 3
     * and 10, while onBackPressed also tells 4 to 9 apart.
     */
    private int resultType;
    /**
     * Text shown in the circle; for type 3 a null or empty value selects the B variant.
     */
    private String resultSize;

    private Toolbar toolbar;
    private ImageView ivStatusIcon;
    private ImageView ivBack;
    private RelativeLayout rlBottom;
    private TextView tvDescription;
    private LinearLayout llActions;
    /**
     * Parsed from intent text; stays 0 when either string is empty or a parse fails.
     */
    private int currentTemp;
    private int sizeValue;
    private ResultCircleView circleView;
    /**
     * Where the page was opened from; the value "net" makes back finish without any logging.
     */
    private String source;

    /**
     * Created only once the posted runnable calls loadAd, which is why onDestroy checks it for
     * null.
     */
    private AdSlot adController;

    private CardView cardAdContainer;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);
        BaseStatusBarActivity.applyTransparentStatusBar(this);
        bindViews();
        // Must run before setupToolbar and setupResultContent, which both branch on resultType and
        // read resultSize.
        readIntentExtras();
        setupToolbar();
        setupResultContent();
        // Work is queued with llContent.post, so the height animation and ad load run after the
        // view is attached and laid out rather than inside onCreate.
        animateContentHeight();
        EventLogger.logEventWithSource("Enter_Result_Page", source);
    }

    private void animateContentHeight() {
        llContent.post(new Runnable() {
            @Override
            public void run() {
                // When the skip flag is set, the height stays as laid out, but the ad below is
                // still loaded.
                if (!EventLogger.shouldSkipResultAnimation()) {
                    ViewGroup.LayoutParams lp = llContent.getLayoutParams();
                    int screenHeight = DisplayUtils2.getScreenSize().y;
                    // The start height comes from the full screen height minus the status bar
                    // area, so the block first fills the visible screen.
                    int minHeight = DisplayUtils2.heightBelowStatusBar(CleanedResultActivity.this, screenHeight);
                    lp.height = minHeight;
                    llContent.setLayoutParams(lp);
                    // Animates from that start height down to R.dimen.cu, the same header size
                    // setupToolbar stores in headerHeight.
                    ValueAnimator heightAnimator = ValueAnimator.ofInt(llContent.getLayoutParams().height, getResources().getDimensionPixelSize(R.dimen.cu));
                    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame writes the interpolated height back through the layout
                            // params, which triggers a new layout.
                            int height = (int) animation.getAnimatedValue();
                            ViewGroup.LayoutParams lp = llContent.getLayoutParams();
                            lp.height = height;
                            llContent.setLayoutParams(lp);
                        }
                    });
                    // Tension 1.2 lets the height swing slightly past the target before it
                    // settles, over 500 ms.
                    heightAnimator.setInterpolator(new OvershootInterpolator(1.2f));
                    heightAnimator.setDuration(500).start();
                }
                // Runs whether or not the animation was skipped.
                loadAd();
            }
        });
    }

    private void bindViews() {
        ivResultIcon = findViewById(R.id.qw);
        tvSummary = findViewById(R.id.vr);
        llContent = findViewById(R.id.st);
        tvHeadline = findViewById(R.id.cp);
        tvSummary.setTypeface(TypefaceCache.getThinTypeface());
        scrollContainer = findViewById(R.id.scrollView);
        tvTitle = findViewById(R.id.title);
        ivStatusIcon = findViewById(R.id.ik);
        ivBack = findViewById(R.id.at);
        rlBottom = findViewById(R.id.rk);
        tvDescription = findViewById(R.id.w7);
        llActions = findViewById(R.id.bc);
        circleView = findViewById(R.id.f7);
        cardAdContainer = findViewById(R.id.a7);

        // The back arrow goes through onBackPressed, so the same back logging runs as for the
        // hardware back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.g0);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        // Title and navigation icon are cleared; the separate ivBack view handles navigation
        // instead.
        toolbar.setNavigationIcon(null);
        setSupportActionBar(toolbar);

        // This view is the one whose alpha fades; it is a different view from the Toolbar found
        // above.
        toolbarBackground = findViewById(R.id.toolbar);

        final int headerSize = getResources().getDimensionPixelSize(R.dimen.cu);
        // Reads the theme's actionBarSize; 0 is used if the attribute is missing.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{
                        android.R.attr.actionBarSize
                });
        // Example: a 600 px header and a 168 px action bar give a fade distance of 432 px.
        toolbarFadeDistance = headerSize - styledAttributes.getDimensionPixelSize(0, 0);
        headerHeight = headerSize;

        // The TypedArray must be recycled once read.
        styledAttributes.recycle();
        // Result type 10 (power optimization) shows the toolbar without fading
        if (resultType == 10) {
            toolbarBackground.setAlpha(1f);
        } else {
            toolbarBackground.setAlpha(0f);
            scrollContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Example with header 600 and fade distance 432: at scrollY 216 the toolbar
                    // alpha is 216/600 = 0.36 and the circle alpha is 1 - 216/432*1.2 = 0.4.
                    float alpha = (1f * scrollContainer.getScrollY() / headerHeight);
                    toolbarBackground.setAlpha(alpha);
                    circleView.setAlpha(1 - scrollContainer.getScrollY() * 1.0f / toolbarFadeDistance * 1.2f);
                }
            });
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case in setupResultContent and falls to
        // default in onBackPressed.
        resultType = intent.getIntExtra("resultType", 0);
        resultSize = intent.getStringExtra("resultSize");
        AppLog.log("mSizeToClean " + resultSize);


        source = intent.getStringExtra("source");
        AppLog.log(new Object[]{source + "+++"});

        // Both strings must be non-empty; otherwise currentTemp and sizeValue keep 0.
        String currentTempText = intent.getStringExtra("resultCurrentTemp");
        if (!TextUtils.isEmpty(currentTempText) && !TextUtils.isEmpty(resultSize)) {
            try {
                currentTemp = Integer.valueOf(currentTempText);
                sizeValue = Integer.valueOf(resultSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupResultContent() {
        // The timestamp is taken up front, but only the type 3 branch with a size stores it.
        long currentTime = System.currentTimeMillis();
        // Types other than 3 and 10 leave the title, the circle and resultCategory at their
        // defaults.
        switch (resultType) {
            case 10:
                circleView.showMessage(resultSize);
                tvTitle.setText(getString(R.string.i2));
                EventLogger.logEventWithSource("Enter_PowerOptimization_Result_Page", source);
                EventTracker.trackEvent("Battery_Finish_Show", null, null);
                resultCategory = CleanerModule.BATTERY;
                break;

            case 3:
                tvTitle.setText(getString(R.string.l8));
                // An empty size is the B variant: the circle shows a fixed string and timed event
                // PhoneBoost_Result_B starts. onBackPressed ends that same event.
                if (TextUtils.isEmpty(resultSize)) {
                    circleView.showMessage(this.getString(R.string.cb));
                    EventLogger.logEvent("Enter_PhoneBoost_Result_B");
                    EventTracker.startTimedEvent("PhoneBoost_Result_B");
                } else {
                    // Records when a boost that reported a size finished.
                    SharedPrefsHolder.getInstance().getPrefs().edit().putLong("flashlight_phone_boost_time", currentTime).apply();
                    circleView.showMessage(resultSize);

                    EventLogger.logEvent("Enter_PhoneBoost_Result_A");
                    EventTracker.startTimedEvent("PhoneBoost_Result_A");
                    EventTracker.trackEvent("Enter_ResultPage_Phone_Number", resultSize, 0L);
                }
                resultCategory = CleanerModule.PHONE_BOOST;

                EventLogger.logEventWithSource("Enter_PhoneBoost_Result_Page", source);
                EventTracker.trackEvent("Boost_Finish_Show", null, null);

                break;
        }
    }

    private void loadAd() {
        // Each call builds a new slot for placement 19001 and renders it into cardAdContainer.
        adController = new AdSlot("19001");
        adController.showIn(cardAdContainer);
    }

    @Override
    public void onBackPressed() {
        // Pages opened with source "net" close without logging any back events.
        if ("net".equals(source)) {
            finish();
        } else {
            EventLogger.onResultPageBack(this);
            EventTracker.trackEvent("Back_ResultPage", null, null);
            // Types 4 to 8 end CPU-cool timed events that are not started in this class; types 9
            // and 10 only log.
            switch (resultType) {
                case 4:
                    EventLogger.logEvent("Back_CPUCool_Result_A");
                    EventTracker.endTimedEvent("CPUCool_Result_A");
                    break;
                case 5:
                    EventLogger.logEvent("Back_CPUCool_Result_D");
                    EventTracker.endTimedEvent("CPUCool_Result_D");
                    break;
                case 6:
                    EventLogger.logEvent("Back_CPUCool_Result_C");
                    EventTracker.endTimedEvent("CPUCool_Result_C");
                    break;
                case 7:
                    EventLogger.logEvent("Back_CPUCool_Result_E");
                    EventTracker.endTimedEvent("CPUCool_Result_E");
                    break;
                case 8:
                    EventLogger.logEvent("Back_CPUCool_Result_B");
                    EventTracker.endTimedEvent("CPUCool_Result_B");
                    break;
                case 9:
                    EventLogger.logEvent("Back_Security_Result_Page");
                    break;

                case 3:
                    // Uses the same emptiness test as setupResultContent, so the timed event ended
                    // here is the one that was started.
                    if (TextUtils.isEmpty(resultSize)) {
                        EventLogger.logEvent("Back_PhoneBoost_Result_B");
                        EventTracker.endTimedEvent("PhoneBoost_Result_B");
                    } else {
                        EventLogger.logEvent("Back_PhoneBoost_Result_A");
                        EventTracker.endTimedEvent("PhoneBoost_Result_A");
                    }
                    break;
                case 10:
                    EventLogger.logEvent("Back_PowerOptimization_Result_Page");
                    break;
                default:
                    break;
            }
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when loadAd never ran, for example if the activity was destroyed before the posted
        // runnable executed.
        if (adController != null) {
            // Removes the ad by placement id through the shared AdManager, then empties the
            // container and drops the reference.
            AdManager.getInstance().removeAd(adController.getPlacementId());
            cardAdContainer.removeAllViews();
            cardAdContainer = null;
        }
    }
}

/*
 * Shows a short transition screen between cleaning steps. After the first layout, the icon and
 * overlay pop in with a scale-and-fade while the title and percent label fade in. 1.5 seconds
 * after that layout, the StepCallback is told the step is done. The percent set through setPercent
 * is read when the view is created, and it decides which of two variants is shown and logged.
 */
package com.torreza.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.activity.CleanActivity;

import java.util.Random;

public class BridgeFragment extends BaseFragment {

    private ImageView iconImage;
    private ImageView overlayImage;
    private TextView titleText;
    private TextView percentText;

    private CleanActivity.StepCallback callback;

    private int percent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        playEntrance();
    }

    public void setCallback(CleanActivity.StepCallback callback) {
        this.callback = callback;
    }

    private void initViews(View view) {
        iconImage = view.findViewById(R.id.vt);
        overlayImage = view.findViewById(R.id.vu);
        titleText = view.findViewById(R.id.b4);
        percentText = view.findViewById(R.id.px);
    }

    private void playEntrance() {

        if (getView() == null) {
            return;
        }

        percentText.setTypeface(TypefaceCache.getThinTypeface());

        // A positive percent is shown as "N%" and logged as variant A. A zero percent, which is
        // also the value when setPercent was never called, leaves the label blank and logs variant
        // B.
        if (percent > 0) {
            percentText.setText(percent + "%");
            EventLogger.logEvent("Enter_PhoneBoost_Bridge_A");
            EventTracker.trackEvent("PhoneBoost_Bridge_A");
        } else {
            percentText.setText("");
            EventLogger.logEvent("Enter_PhoneBoost_Bridge_B");
            EventTracker.trackEvent("PhoneBoost_Bridge_B");
        }

        // Zeroing alpha and scale and starting the animations waits for the first global layout.
        // The listener removes itself at once, so the entrance plays a single time even though
        // layout passes repeat.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                iconImage.setAlpha(0f);
                iconImage.setScaleX(0f);
                iconImage.setScaleY(0f);
                overlayImage.setAlpha(0f);
                overlayImage.setScaleX(0f);
                overlayImage.setScaleY(0f);
                titleText.setAlpha(0f);
                percentText.setAlpha(0f);

                iconImage.animate()
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(500)
                        .setInterpolator(new OvershootInterpolator(1.2f))
                .start();

                overlayImage.animate()
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(500)
                        .start();

                titleText.animate()
                        .alpha(1)
                        .setDuration(500)
                        .start();

                percentText.animate()
                        .alpha(1)
                        .setDuration(500)
                        .start();

                // The 1500 ms delay counts from that first layout, so the callback fires 1 s after
                // the 500 ms animations have finished.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStepDone();
                    }
                }, 1500);
            }
        });
    }

    /**
     * A value outside 1..99 is replaced by a random value from 0 to 49. For example,
     * setPercent(120) might store 37, shown as "37%". A random 0 leads to variant B.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        if (this.percent <= 0 || this.percent >= 100) {
            this.percent = new Random().nextInt(50);
        }
    }
}

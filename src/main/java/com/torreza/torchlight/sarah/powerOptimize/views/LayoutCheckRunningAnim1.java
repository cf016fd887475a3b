package com.torreza.torchlight.sarah.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreza.core.AppItem;

import java.util.List;

/**
 * The estimate line under the battery, and the icon of each app being checked: the icons pass
 * one after another, then the whole block fades out.
 */
public class LayoutCheckRunningAnim1 extends LinearLayout {

    public interface AppsAnimListener {
        void onAppsAnimEnd();
    }

    public interface FinishAnimListener {
        void onFinishAnimEnd();
    }

    private final ImageView appIcon;
    private final TextView estimatedText;
    private ValueAnimator appsAnimator;

    public LayoutCheckRunningAnim1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int iconSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        appIcon = new ImageView(context);
        addView(appIcon, new LayoutParams(iconSize, iconSize));
        estimatedText = new TextView(context);
        estimatedText.setTextColor(Color.WHITE);
        estimatedText.setTextSize(16);
        addView(estimatedText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEstimated(CharSequence text) {
        estimatedText.setText(text);
    }

    /**
     * Shows each app's icon in turn over duration ms, then calls the listener (also for no apps).
     */
    public void playAppsAnim(final List<AppItem> apps, int duration, final AppsAnimListener listener) {
        appsAnimator = ValueAnimator.ofInt(0, Math.max(0, apps.size() - 1));
        appsAnimator.setDuration(duration);
        appsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                if (index < apps.size()) {
                    appIcon.setImageDrawable(apps.get(index).getIcon());
                }
            }
        });
        appsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAppsAnimEnd();
            }
        });
        appsAnimator.start();
    }

    /**
     * Fades the block out over 500 ms, then calls the listener.
     */
    public void playFinishAnim(final FinishAnimListener listener) {
        animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onFinishAnimEnd();
            }
        }).start();
    }

    /**
     * Stops both animations without calling their listeners.
     */
    public void release() {
        if (appsAnimator != null) {
            appsAnimator.removeAllListeners();
            appsAnimator.cancel();
        }
        animate().cancel();
    }
}

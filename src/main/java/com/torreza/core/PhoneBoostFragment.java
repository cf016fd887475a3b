/*
 * Fragment that runs a memory-boost animation over the MemoryJunkItem list given to setItems. Once
 * its view exists, it shows the total size of the checked items. 500 ms later it starts the
 * particles, kills the checked items' background processes while saving their accumulated sizes to
 * the database, and shakes the icon while counting the number down to zero. When the shake ends,
 * the icon slides out, and then the listener is told the step is done. On API O and above this
 * happens at once; below it, three result icons first pop in and fade out.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.activity.CleanActivity;
import com.torreza.torchlight.sarah.custom.ParticlesView;
import com.torreza.torchlight.sarah.custom.ProportionTextView;

import java.util.ArrayList;
import java.util.List;

public class PhoneBoostFragment extends BaseFragment {
    private ParticlesView particlesView;
    private ImageView iconView;
    private TextView valueText, unitText, labelText, statusText;
    private ProportionTextView percentText;
    /**
     * Starts as an empty list so the size sums work before setItems. setItems replaces this
     * reference rather than copying the list.
     */
    private List<MemoryJunkItem> items = new ArrayList<>();
    /**
     * Called when the whole sequence finishes, so it must be set before the animations end.
     */
    private CleanActivity.StepCallback listener;

    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    private ImageView resultIcon1, resultIcon2, resultIcon3;

    private void bindViews(View contentView) {
        rootLayout = contentView.findViewById(R.id.vp);
        contentLayout = contentView.findViewById(R.id.vq);
        valueText = contentView.findViewById(R.id.qs);
        unitText = contentView.findViewById(R.id.qt);
        labelText = contentView.findViewById(R.id.ee);
        statusText = contentView.findViewById(R.id.s7);
        percentText = contentView.findViewById(R.id.x1);
        particlesView = contentView.findViewById(R.id.ak);

        iconView = contentView.findViewById(R.id.rw);


        resultIcon1 = contentView.findViewById(R.id.b1);
        resultIcon2 = contentView.findViewById(R.id.b2);
        resultIcon3 = contentView.findViewById(R.id.b3);

        // On API O and above the root layout is hidden, and slideOutIcon then skips the result
        // icons and reports completion directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b5, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound first, because startBoostAnimation reads them immediately.
        bindViews(view);
        startBoostAnimation();

        EventLogger.logEvent("Enter_PhoneBoost_Boosting");
        EventTracker.trackEvent("PhoneBoost_Boosting");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise stop the particles and slide the icon on a destroyed fragment.
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet.setTarget(null);
        }
    }

    public void setListener(CleanActivity.StepCallback listener) {
        this.listener = listener;
    }

    /**
     * Must be called before onViewCreated, since startBoostAnimation totals the items at that
     * point.
     */
    public void setItems(List<MemoryJunkItem> items) {
        this.items = items;
    }

    private void startBoostAnimation() {
        valueText.setTypeface(TypefaceCache.getThinTypeface());
        statusText.setTypeface(TypefaceCache.getLightTypeface());
        labelText.setTypeface(TypefaceCache.getLightTypeface());

        // Counts only checked items, the same sum getTotalSize returns.
        long total = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isChecked()) {
                continue;
            }

            total += items.get(i).getSize();
        }

        // sizeParts[0] must be plain numeric text, because shakeIcon later parses it with
        // Double.parseDouble.
        String[] sizeParts = SizeFormatter.splitSize(total);
        valueText.setText(sizeParts[0]);
        unitText.setText(sizeParts[1]);

        // Runs 500 ms later on the UI thread, so the bounds below are read from the laid-out
        // views. If the fragment has detached by then, nothing starts.
        particlesView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null){
                    return;
                }
                // The particle source spans from 75dp left of the icon to its horizontal centre,
                // and from 75dp above to 75dp below the icon's bottom, shifted into particlesView
                // coordinates vertically only. Example: icon left 400, right 600, bottom 900,
                // particlesView top 100 and 75dp = 200 px give the rect (200, 600, 500, 1000).
                RectF leftBounds = new RectF(iconView.getLeft() - ToastUtils.dpToPx(PowerLightApplication.getAppContext(), 75),
                        iconView.getBottom() - ToastUtils.dpToPx(PowerLightApplication.getAppContext(), 75) - particlesView.getTop(),
                        iconView.getLeft() + (iconView.getRight() - iconView.getLeft()) / 2,
                        iconView.getBottom() + ToastUtils.dpToPx(PowerLightApplication.getAppContext(), 75) - particlesView.getTop());

                // The target point is the centre of particlesView, in its own coordinates.
                PointF center = new PointF(particlesView.getWidth() / 2, particlesView.getHeight() / 2);
                particlesView.setBoundsAndTarget(leftBounds, center);

                killProcesses();
                shakeIcon();

                particlesView.start();
            }
        }, 500);
    }

    /**
     * Gives the checked size as a percentage of total memory, converting to float before
     * multiplying. Example: 300 of 4000 gives 300 * 100 / 4000 = 7.5, truncated to 7. If the total
     * is 0, the float result is infinity (or NaN for 0/0), which the cast turns into
     * Integer.MAX_VALUE (or 0).
     */
    public int getProgress() {
        long memory = MemoryInfo.getTotalMemory();
        return (int) ((float) getTotalSize() * 100 / memory);
    }

    /**
     * Same checked-only sum as in startBoostAnimation; an empty list gives 0.
     */
    public long getTotalSize() {
        long total = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isChecked()) {
                continue;
            }

            total += items.get(i).getSize();
        }
        return total;
    }

    private void killProcesses() {

        // The work is handed to BackgroundRunner, and every view change inside it goes through
        // post so that it runs on the UI thread.
        BackgroundRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<JunkSizeInfo> list = new ArrayList<>();

                for (int i = 0; i < items.size(); i++) {
                    final MemoryJunkItem memoryJunkItem = items.get(i);
                    if (!memoryJunkItem.isChecked()) {
                        AppLog.log("Ignore: " + memoryJunkItem);
                        // Every item, skipped or killed, sleeps 16 ms, so ten items take at least
                        // 160 ms.
                        SystemClock.sleep(16);
                        continue;
                    }

                    AppLog.log("Kill: " + memoryJunkItem);

                    ProcessUtils.killBackgroundProcess(memoryJunkItem.packageName);

                    JunkSizeInfo junkSizeInfo = new JunkSizeInfo();
                    junkSizeInfo.setPkgName(memoryJunkItem.packageName);
                    // Sizes accumulate per package: an item of 50 with 120 already stored for its
                    // package is saved as 170.
                    JunkSizeInfo oldInfo = DatabaseManager.getInstance().getJunkSizeDao().findByPkgName(memoryJunkItem.packageName);

                    if (oldInfo != null) {
                        junkSizeInfo.setJunkSize(memoryJunkItem.getSize() + oldInfo.getJunkSize());
                    } else {
                        junkSizeInfo.setJunkSize(memoryJunkItem.getSize());
                    }

                    list.add(junkSizeInfo);

                    particlesView.post(new Runnable() {
                        @Override
                        public void run() {
                            // isAdded guards getString, which throws if the fragment is no longer
                            // attached.
                            if (isAdded()) {
                                statusText.setText(getString(R.string.ms, memoryJunkItem.packageName));
                            }
                        }
                    });
                    SystemClock.sleep(16);
                }

                // All collected rows are written in one insertAll after the loop.
                DatabaseManager.getInstance().getJunkSizeDao().insertAll(list);

                // Posted after all the per-item updates, so it clears the last package name shown.
                statusText.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText("");
                    }
                });
            }
        });

    }

    private AnimatorSet animatorSet;

    private void shakeIcon() {
        // Both shakes last 500 ms and repeat 4 more times, 2500 ms in total; the offset keyframes
        // move the icon along X and Y at different moments.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(iconView, "translationX", 0, 0, 5, -5, 0, 0, 0, 0, 0, 5, -5, 0).setDuration(500);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(iconView, "translationY", 0, 5, -5, 0, 0, 0, 0, 0, 5, -5, 0, 0).setDuration(500);
        // Counts down from the displayed value to 0 over 2000 ms. Text such as "512.5" parses to
        // 512.5 and is truncated to 512 as the start value.
        ValueAnimator countDown = ValueAnimator.ofInt((int) Double.parseDouble(valueText.getText().toString()), 0).setDuration(2000);
        countDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                valueText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animatorX.setRepeatCount(4);
        animatorY.setRepeatCount(4);
        animatorSet = new AnimatorSet();
        // The set ends with its longest child, the 2500 ms shake, after the count-down has reached
        // 0 at 2000 ms.
        animatorSet.playTogether(animatorX, animatorY, countDown);
        // Applied to all three children, so the count-down falls at an even rate.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particlesView.stop();
                slideOutIcon();
            }
        });
        animatorSet.start();
    }

    private void slideOutIcon() {
        // Moves the icon right and up by half the sum of the two widths. For example,
        // particlesView 1000 and icon 200 give (1000 + 200) / 2 = 600, so +600 on X and -600 on Y.
        iconView.animate()
                .translationX((particlesView.getWidth() + iconView.getWidth()) / 2)
                .translationY(-(particlesView.getWidth() + iconView.getWidth()) / 2)
                .setDuration(500L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            listener.onStepDone();
                        } else {
                            showResultIcons();
                        }
                    }
                }).start();
    }

    private void showResultIcons() {
        resultIcon1.setVisibility(View.VISIBLE);
        resultIcon2.setVisibility(View.VISIBLE);
        resultIcon3.setVisibility(View.VISIBLE);

        // Each icon starts transparent and at zero scale so that it pops in.
        resultIcon1.setAlpha(0f);
        resultIcon2.setAlpha(0f);
        resultIcon3.setAlpha(0f);

        resultIcon1.setScaleX(0f);
        resultIcon1.setScaleY(0f);

        resultIcon2.setScaleX(0f);
        resultIcon2.setScaleY(0f);

        resultIcon3.setScaleX(0f);
        resultIcon3.setScaleY(0f);

        // The icons appear 400 ms apart, each overshooting slightly past full size. The third one
        // finishes at 800 + 300 = 1100 ms and then triggers hideResultIcons.
        resultIcon1.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(new OvershootInterpolator(1.5f)).start();
        resultIcon2.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300L).setStartDelay(400L).setInterpolator(new OvershootInterpolator(1.5f)).start();
        resultIcon3.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300L).setStartDelay(800L).setInterpolator(new OvershootInterpolator(1.5f)).withEndAction(new Runnable() {
            @Override
            public void run() {
                hideResultIcons();
            }
        }).start();
    }

    private void hideResultIcons() {
        // The icons fade 200 ms apart. The whole fragment view then fades from 800 ms, and only
        // when that 300 ms fade ends, at 1100 ms, is the listener told the step is done.
        resultIcon1.animate().alpha(0f).setDuration(300L).setStartDelay(200L).start();
        resultIcon2.animate().alpha(0f).setDuration(300L).setStartDelay(400L).start();
        resultIcon3.animate().alpha(0f).setDuration(300L).setStartDelay(600L).start();

        getView().animate().alpha(0f).setDuration(300L).setStartDelay(800L).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onStepDone();
            }
        }).start();
    }


}

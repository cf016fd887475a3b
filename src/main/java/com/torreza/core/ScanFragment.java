/*
 * Runs the memory scan screen. Once the view is laid out, startScan shows the available-memory
 * percent, starts a repeating spin-and-pulse animation and launches ScanTask. ScanTask either
 * reuses CleanActivity.scanResults or measures running processes in the background, publishing
 * progress, the current package and a running total. At each repeat the spin animation checks
 * whether the task has finished and cancels itself if so. Its end triggers animateOut, which fades
 * and slides the views away and then calls the StepCallback. onDestroy cancels both the task and
 * the animator.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.activity.CleanActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanFragment extends BaseFragment {

    private CleanActivity.StepCallback callback;

    private View slideOutView;
    private View fadeOutView;
    private RelativeLayout extraLayout;
    private TextView sizeText;
    private TextView unitText;
    private ImageView progressBar;
    private ImageView pulseImage;
    private ImageView spinImage;
    private TextView scanningText;
    private TextView labelText;
    private TextView progressText;

    private ScanTask scanTask;
    private ValueAnimator spinAnimator;

    /**
     * Read by ScanTask.onPreExecute, so it has to be set before the scan starts in order to force
     * the quick path.
     */
    private boolean quickMode;

    /**
     * doInBackground replaces this field with a new list instead of filling it in place, so
     * getItems returns whichever list is assigned at the moment of the call.
     */
    private List<MemoryJunkItem> appItems = Collections.synchronizedList(new ArrayList<MemoryJunkItem>());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b6, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        startScan();
        EventLogger.logEvent("Enter_PhoneBoost_Scan");
        EventTracker.trackEvent("PhoneBoost_Scan");
    }

    public void setCallback(CleanActivity.StepCallback callback) {
        this.callback = callback;
    }

    private void initViews(View view) {
        sizeText = view.findViewById(R.id.qs);
        unitText = view.findViewById(R.id.qt);
        scanningText = view.findViewById(R.id.s7);
        labelText = view.findViewById(R.id.ee);
        pulseImage = view.findViewById(R.id.s3);
        spinImage = view.findViewById(R.id.s5);
        progressBar = view.findViewById(R.id.q4);
        progressText = view.findViewById(R.id.px);
        fadeOutView = view.findViewById(R.id.s4);
        slideOutView = view.findViewById(R.id.s6);
        extraLayout = view.findViewById(R.id.vp);
        sizeText.setTypeface(TypefaceCache.getThinTypeface());
        scanningText.setTypeface(TypefaceCache.getLightTypeface());
        labelText.setTypeface(TypefaceCache.getLightTypeface());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            extraLayout.setVisibility(View.GONE);
        }
    }

    private void startScan() {

        // Posting delays the work until after layout. The null-activity check skips it if the
        // fragment was detached in the meantime.
        progressBar.post(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null ) {
                    return;
                }

                pulseImage.setScaleX(0.7f);
                pulseImage.setScaleY(0.7f);

                long memAvailable = MemoryInfo.getAvailableMemory(PowerLightApplication.getAppContext());
                long memTotal = MemoryInfo.getTotalMemory();
                sizeText.setText((int) ((memAvailable * 100.0f) / memTotal) + "%");
                unitText.setText("");
                labelText.setText(R.string.q9);

                // Each 1 s cycle turns the spin image one full turn and grows the pulse scale from
                // 0.7 to 1.0. Over the last fifth of the cycle the pulse fades linearly: ratio 0.9
                // gives an alpha of 1 − 0.1 × 5 = 0.5, reaching 0 at ratio 1.0.
                spinAnimator = ValueAnimator.ofFloat(0, 1);
                spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float ratio = (Float)valueAnimator.getAnimatedValue();
                        spinImage.setRotation(ratio * 360);
                        pulseImage.setScaleX(0.7f + ratio * 0.3f);
                        pulseImage.setScaleY(0.7f + ratio * 0.3f);
                        if (ratio >= 0.8) {
                            pulseImage.setAlpha(1 - (ratio - 0.8f) * 5);
                        } else {
                            pulseImage.setAlpha(1f);
                        }
                    }
                });
                spinAnimator.setDuration(1000);
                spinAnimator.setStartDelay(500);
                spinAnimator.setInterpolator(new LinearInterpolator());
                spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // The loop never ends by itself. The finished check runs only at repeat
                // boundaries, so the screen stays up to one more cycle after the scan ends. Cancel
                // leads to onAnimationEnd, which starts animateOut.
                spinAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (scanTask == null || scanTask.isFinished()) {
                            animation.cancel();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateOut();
                    }
                });
                spinAnimator.start();

                scanTask = new ScanTask();
                scanTask.execute(new Void[0]);
            }
        });
    }

    /**
     * Sets the label and stretches the bar to the given percent of the root's width, so 40 on a
     * 1080 px view gives 432 px. It returns early when the activity is gone or finishing, or the
     * view is destroyed, because animator and task callbacks can arrive after that.
     */
    private void updateProgress(int progress) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }


        if (getView() == null) {
            return;
        }

        progressText.setText(getActivity().getString(R.string.ng, progress));

        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.width = progress * getView().getWidth() / 100;
        progressBar.setLayoutParams(lp);
        progressBar.invalidate();
    }

    /**
     * Turns the bar's width back into a percent of the root's width with integer division, so 432
     * of 1080 gives 40. A zero root width returns 0, which avoids dividing by zero.
     */
    private int getProgressPercent() {

        if (getView() == null || getView().getWidth() == 0) {
            return 0;
        }

        return progressBar.getLayoutParams().width * 100 / getView().getWidth();
    }

    /**
     * Any exception in the lookup, such as a package that is not installed, is swallowed and null
     * is returned. The scan treats a null or empty label as a process to skip.
     */
    private String getAppLabel(String packageName) {
        String label = null;
        try {
            PackageManager pkgManager = PowerLightApplication.getAppContext().getPackageManager();
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, 0);
            CharSequence labelCs = pkgManager.getApplicationLabel(appInfo);
            label = labelCs.toString();
        } catch (Exception e) {

        }

        return label;
    }

    private void animateOut() {

        if (getView() == null) {
            return;
        }

        fadeOutView.animate()
                .alpha(0)
                .setDuration(500)
                .start();

        // The slide distance runs from the view's top to the bottom of the root, so it ends just
        // off the bottom edge. The callback runs only after that 500 ms slide has finished.
        int lowerSpace = getView().getBottom() - slideOutView.getTop();
        slideOutView.animate()
                .translationY(lowerSpace)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStepDone();
                    }
                })
                .start();
    }

    /**
     * The update listeners are removed before cancel so no more frames are drawn. The end listener
     * still fires and reaches animateOut, which returns at once because by now the view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }

        if (spinAnimator != null) {
            spinAnimator.removeAllUpdateListeners();
            spinAnimator.cancel();
            spinAnimator.setTarget(null);
        }
    }

    public List<MemoryJunkItem> getItems() {
        return appItems;
    }

    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
    }

    public boolean isQuickMode() {
        return quickMode;
    }

    /**
     * Background scan in three stages. onPreExecute, on the UI thread, chooses quick or full scan
     * and starts a bar animation. doInBackground builds the items and publishes String triples of
     * package name or null, percent, and total size or null. onProgressUpdate draws the bar, the
     * label and the size from those triples.
     */
    class ScanTask extends BackgroundTask<Void, String, Void> {

        private ValueAnimator progressAnimator;
        /**
         * Stays 0 until the first progress update, then holds the bar's position at that moment
         * plus 5.
         */
        private int basePercent = 0;
        private boolean quickScan = false;

        private ScanTask() {}

        @Override
        protected void onPreExecute() {
            long now = System.currentTimeMillis();
            // The quick path is chosen when quickMode forces it, or when the last boost was within
            // the configured rescan interval and earlier results exist.
            quickScan = quickMode
                    || (now - CleanActivity.lastBoostTime < AppConfigLoader.getConfig().getBoostSettings().getRescanSettings().getInterval()
                    && CleanActivity.scanResults.size() > 0);
            // Until the first published update, the bar runs on its own from 0 to 80 over 1 s for
            // a quick scan or 8 s for a full one.
            progressAnimator = ValueAnimator.ofInt(0, 80);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int progress = (Integer)valueAnimator.getAnimatedValue();
                    updateProgress(progress);
                }
            });
            progressAnimator.setDuration(quickScan ? 1000 : 8000);
            progressAnimator.start();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            long total = 0;

            if (quickScan) {

                // The stored results list is wrapped, not copied, and its checked total is
                // published once at 0%. The bar then steps 5% every 50 ms up to 100%, 20 steps or
                // about one second in all.
                if (CleanActivity.scanResults.size() > 0) {
                    appItems = Collections.synchronizedList(CleanActivity.scanResults);
                    for (int i = 0; i < appItems.size(); i++) {
                        if (appItems.get(i).isChecked()) {
                            total += appItems.get(i).getSize();
                        }
                    }
                    publishProgress(new String[]{ null, String.valueOf(0), String.valueOf(total) });
                }

                for (int i = 1; i <= 20; i++) {
                    publishProgress(new String[]{ null, String.valueOf(i * 5), null });

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {}
                }

                return null;
            }

            final Map<String, MemoryJunkItem> procItemMap = new HashMap<>();
            ActivityManager am = (ActivityManager) PowerLightApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

            List<PairKey> procList = ProcessUtils.getRunningProcesses(PowerLightApplication.getAppContext());
            SparseArray<String> packageByPid = new SparseArray<>();
            // Only packages that priorityOf ranks 1 are kept, keyed by pid; those ranked 0 or -1
            // never become items.
            for (PairKey item : procList) {
                int priority = priorityOf(item.getLabel());
                if (priority <= 0) {
                    continue;
                }
                packageByPid.put(item.getCode(), item.getLabel());
            }

            for (int i = 0; i < packageByPid.size(); i++) {

                Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{packageByPid.keyAt(i)});

                // The percent is computed from this entry's position before it is measured, so
                // with 4 entries the updates report 0, 25, 50 and 75. The final 100 is published
                // after the loop.
                int percent = i * 100 / packageByPid.size();

                String appLabel = getAppLabel(packageByPid.valueAt(i));
                if (TextUtils.isEmpty(appLabel)) {
                    publishProgress(new String[]{ null, String.valueOf(percent), null });
                    continue;
                }

                MemoryJunkItem item = procItemMap.get(packageByPid.valueAt(i));
                if (packageByPid.valueAt(i) == null) {
                    publishProgress(new String[]{ null, String.valueOf(percent), null });
                    continue;
                }

                // getTotalPss reports kilobytes, so multiplying by 1024 gives bytes. Several pids
                // of one package add into the same item's rawSize.
                int totalSize = memoryInfos[0].getTotalPss() * 1024;

                if (item == null) {
                    item = new MemoryJunkItem(PowerLightApplication.getAppContext(), appLabel, packageByPid.valueAt(i));
                    item.rawSize += totalSize;
                    procItemMap.put(packageByPid.valueAt(i), item);
                } else {
                    item.rawSize += totalSize;
                }

                // The running total is summed again over every item found so far and published
                // with this package's name, so the screen shows both the package and the overall
                // sum.
                total = 0;
                for (MemoryJunkItem scanned : procItemMap.values()) {
                    if (scanned.isChecked()) {
                        total += scanned.getSize();
                    }
                }

                publishProgress(new String[]{ item.packageName, String.valueOf(percent), String.valueOf(total) });
            }

            long totalBeforeBoost = 0;
            for (MemoryJunkItem scanned : procItemMap.values()) {
                if (scanned.isChecked()) {
                    totalBeforeBoost += scanned.getSize();
                }
            }

            // The larger the measured total, the smaller the factor applied to each item
            float factor;
            // For example, a checked total of 30,000,000 is above the first bound and within the
            // second, so it gets factor 2.0.
            if (totalBeforeBoost <= 10485760L) {
                factor = 3.0f;
            } else if (totalBeforeBoost <= 52428800L) {
                factor = 2.0f;
            } else if (totalBeforeBoost <= 209715200L) {
                factor = 1.5f;
            } else {
                factor = 1.2f;
            }

            // If the total multiplied by the chosen factor would reach the device's total memory,
            // the factor falls back to 1.0.
            if (totalBeforeBoost * factor >= MemoryInfo.getTotalMemory()) {
                factor = 1.0f;
            }
            AppLog.log("phoneboost: total:"+ totalBeforeBoost + " factor:" + factor);

            // Every item gets the same factor through applyFactor. The checked total is then
            // summed again so it reflects the sizes as they stand afterwards.
            long totalAfterFactor = 0;
            for (MemoryJunkItem item : procItemMap.values()) {
                item.applyFactor(factor);
                if (item.isChecked()) {
                    totalAfterFactor += item.getSize();
                }
            }

            appItems = Collections.synchronizedList(new ArrayList<MemoryJunkItem>(procItemMap.values()));
            // Checked items sort before unchecked ones, and within each group larger sizes come
            // first; equal sizes compare as 0.
            Collections.sort(appItems, new Comparator<MemoryJunkItem>() {
                @Override
                public int compare(MemoryJunkItem lhs, MemoryJunkItem rhs) {
                    if (lhs.isChecked() && !rhs.isChecked()) {
                        return -1;
                    } else if (!lhs.isChecked() && rhs.isChecked()) {
                        return 1;
                    } else {
                        return rhs.getSize() >= lhs.getSize() ? (rhs.getSize() == lhs.getSize() ? 0 : 1) : -1;
                    }
                }
            });

            // The 100% update carries the post-factor total. lastBoostTime is set only on the full
            // path, so quick scans never extend the rescan window.
            publishProgress(new String[]{ null, String.valueOf(100), String.valueOf(totalAfterFactor) });
            CleanActivity.lastBoostTime = System.currentTimeMillis();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // The first published update stops the self-running bar, so only published progress
            // moves the bar from then on.
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }

            // basePercent ends up at least 5, so this runs only once per task.
            if (basePercent == 0) {
                basePercent = getProgressPercent() + 5;
            }

            // For example, a bar at 40% gives basePercent 45. A scan percent of 50 then shows 45 +
            // 50 × 55 / 100 = 72.
            int shownPercent = basePercent + Integer.valueOf(values[1]) * (100 - basePercent) / 100;
            updateProgress(shownPercent);

            // values[0] is non-null only in per-package updates from a full scan. A quick scan
            // never changes the scanning label until onPostExecute clears it.
            if (values[0] != null) {
                scanningText.setText(PowerLightApplication.getAppContext().getString(R.string.ne, values[0]));
            }

            // values[2] holds a byte total and is null in pure progress steps, which leave the
            // size and label as they were.
            if (values[2] != null) {
                String[] formatted = SizeFormatter.splitSize(Long.parseLong(values[2]));
                sizeText.setText(formatted[0]);
                unitText.setText(formatted[1]);
                labelText.setText(R.string.h5);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            scanningText.setText("");
        }

        // -1: never cleaned, 0: protected, 1: cleanable
        private int priorityOf(String packageName) {
            if (packageName.equals(PowerLightApplication.getAppContext().getPackageName())) {
                return -1;
            }

            if (isWhitelisted(packageName)) {
                return -1;
            }

            if (PackageWhitelist.getSystemPackages().contains(packageName)) {
                return -1;
            }

            if (PackageWhitelist.getProtectedPackages().contains(packageName)) {
                return 0;
            }

            return 1;
        }

        /**
         * Reads the string set from the private preferences file on every call, once for each
         * running process. A missing set counts as not listed.
         */
        private boolean isWhitelisted(String packageName) {
            Set<String> allowedList = PowerLightApplication.getAppContext().getSharedPreferences(
                    "flashlight_white_list",
                    Context.MODE_PRIVATE)
                    .getStringSet("flashlight_selected_app_name_set", null);
            return allowedList != null && allowedList.contains(packageName);
        }
    }
}

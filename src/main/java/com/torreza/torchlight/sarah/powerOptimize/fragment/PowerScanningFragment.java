/*
 * Drives the battery scan screen: setBatteryInfo starts the second running animation, fixes the
 * remaining-minutes figure and fills in the level icon and a time text whose unit suffixes are
 * shrunk to 8 dp. When onAppsFound arrives, the second animation stops and the first plays the
 * apps and then its finish animation, after which the level icon cycles for 10 seconds and the
 * result view shows the estimated hours and minutes. Views are bound in onCreateView, so
 * setBatteryInfo and onAppsFound need the view to exist; onDestroyView stops the animations and
 * the icon cycle.
 */
package com.torreza.torchlight.sarah.powerOptimize.fragment;

import com.torreza.core.ToastUtils;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.PowerLightApplication;
import com.torreza.torchlight.sarah.powerOptimize.data.BatteryInfo;
import com.torreza.torchlight.sarah.powerOptimize.views.LayoutCheckResultAnim;
import com.torreza.torchlight.sarah.powerOptimize.views.LayoutCheckRunningAnim1;
import com.torreza.torchlight.sarah.powerOptimize.views.LayoutCheckRunningAnim2;
import com.torreza.core.BaseFragment;
import com.torreza.core.AppItem;
import com.torreza.core.PowerCheckCallback;
import com.torreza.core.LanguageUtils;
import com.torreza.core.DisplayUtils2;

import java.util.List;

/**
 * 扫描页面 - 显示电池检测扫描动画
 */
public class PowerScanningFragment extends BaseFragment implements PowerCheckCallback {
    // 视图引用
    private LayoutCheckRunningAnim1 runningAnim1;
    private LayoutCheckRunningAnim2 runningAnim2;
    private LayoutCheckResultAnim resultAnim;

    private BatteryInfo batteryInfo; // 电池信息
    /**
     * Zero until a non-null BatteryInfo is set; returned by getRemainingMinutes.
     */
    private int remainingMinutes; // 剩余待机时间
    private ImageView levelIcon; // 电量图标

    private Handler handler = new Handler(Looper.getMainLooper());
    // 电量图标资源数组
    private int[] iconResIds = {R.drawable.k1,R.drawable.k2,R.drawable.k3,R.drawable.k4,R.drawable.k5};
    private ValueAnimator iconAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ba, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        runningAnim1.release();
        resultAnim.stop();
        // 取消图标动画
        if (iconAnimator != null) {
            // Cancelling stops update callbacks from setting images on levelIcon after its view is
            // gone.
            iconAnimator.cancel();
        }
    }

    /**
     * 更新电池信息相关视图
     */
    private void updateBatteryViews() {
            // 根据电池电量选择对应的图标资源ID
            int batteryLevel = PowerLightApplication.getBatteryInfo().getLevelPercent();
            // The icon comes from the application's current battery info, not the field set by
            // setBatteryInfo. A level of 57 uses the third icon; 0 or below, like anything above
            // 80, falls to the last one.
            if (batteryLevel > 0 && batteryLevel <= 20) {
                levelIcon.setImageResource(iconResIds[0]);
            } else if (batteryLevel > 20 && batteryLevel <= 40) {
                levelIcon.setImageResource(iconResIds[1]);
            }else if (batteryLevel > 40 && batteryLevel <= 60) {
                levelIcon.setImageResource(iconResIds[2]);
            } else if (batteryLevel > 60 && batteryLevel <= 80) {
                levelIcon.setImageResource(iconResIds[3]);
            } else {
                levelIcon.setImageResource(iconResIds[4]);
            }

            // 更新剩余时间显示
            // The time captured for this run; getRemainingMinutes never returns less than 5, so
            // minutes are positive when hours is 0.
            int hours = remainingMinutes / 60;
            // For example 108 minutes gives 1 hour and 48 minutes, handled by the second branch
            // below.
            int minutes = remainingMinutes % 60;
            // 根据时间部分格式化显示

            if (hours == 0) {
                // 只有分钟
                SpannableString spannableString;
                    // Each branch puts the number and unit into the p5 string, then shrinks only
                    // the unit to 8 dp at its first position in the formatted text; for 7 minutes
                    // the non-Arabic text carries "7MIN" and the span covers "MIN".
                    if (LanguageUtils.isArabic(getContext())){
                        String fullText = getString(R.string.p5, minutes + getString(R.string.b8));
                        int matchMin = fullText.indexOf(getString(R.string.b8));
                        spannableString = new SpannableString(fullText);
                        // 设置分钟单位字号为 8
                        spannableString.setSpan(
                                new AbsoluteSizeSpan(ToastUtils.dpToPx(getContext(),8)),
                                matchMin,
                                matchMin + getString(R.string.b8).length(),
                                0
                        );
                    }else {
                        String fullText = getString(R.string.p5, minutes + "MIN");
                        spannableString = new SpannableString(fullText);
                        int matchMin = fullText.indexOf("MIN");
                        spannableString.setSpan(
                                new AbsoluteSizeSpan(ToastUtils.dpToPx(getContext(),8)),
                                matchMin,
                                matchMin + "MIN".length(),
                                0
                        );
                    }

                runningAnim1.setEstimated(spannableString);
            } else {
                // 有小时和分钟
                SpannableString spannableString;
                if (LanguageUtils.isArabic(getContext())){
                    // The two spans cover the first occurrences of the b7 and b8 strings in the
                    // formatted text, each sized to 8 dp.
                    String fullText = getString(R.string.p5, hours + "س" + minutes + "د");
                    spannableString = new SpannableString(fullText);
                    // 设置小时单位字号为 8
                    int matchHour = fullText.indexOf(getString(R.string.b7));
                    spannableString.setSpan(
                            new AbsoluteSizeSpan(ToastUtils.dpToPx(getContext(),8)),
                            matchHour,
                            matchHour + getString(R.string.b7).length(),
                            0
                    );
                    // 设置分钟单位字号为 8
                    int matchMin = fullText.indexOf(getString(R.string.b8));
                    spannableString.setSpan(
                            new AbsoluteSizeSpan(ToastUtils.dpToPx(getContext(),8)),
                            matchMin,
                            matchMin + getString(R.string.b8).length(),
                            0
                    );
                }else {
                    // For 1 hour 48 minutes this inserts "1H48MIN"; the spans shrink "H" and "MIN"
                    // and leave the numbers at full size.
                    String fullText = getString(R.string.p5, hours + "H" + minutes + "MIN");
                    spannableString = new SpannableString(fullText);
                    // 设置小时单位字号为 8
                    int matchHour = fullText.indexOf("H");
                    int matchMin = fullText.indexOf("MIN");
                    spannableString.setSpan(
                            new AbsoluteSizeSpan(ToastUtils.dpToPx(getContext(),8)),
                            matchHour,
                            matchHour + "H".length(),
                            0
                    );
                    // 设置分钟单位字号为 8
                    spannableString.setSpan(
                            new AbsoluteSizeSpan(ToastUtils.dpToPx(getContext(),8)),
                            matchMin,
                            matchMin + "MIN".length(),
                            0
                    );
                }

                runningAnim1.setEstimated(spannableString);
            }
    }


    /**
     * 设置电池信息
     * @param batteryInfo BatteryInfo 实例
     */
    public void setBatteryInfo(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
        // A null argument is stored but leaves the animations, the captured minutes and the views
        // unchanged.
        if (this.batteryInfo != null) {
            // Posting defers startAnim to the view's message queue on the UI thread instead of
            // starting it inside this call.
            runningAnim2.post(new Runnable() {
                @Override
                public void run() {
                    runningAnim2.startAnim();
                }
            });
            // Captured once, so its random part stays fixed for this run: the scan and the result
            // page show it.
            remainingMinutes = this.batteryInfo.getRemainingMinutes();
            // Runs after the capture above, since the time text is built from remainingMinutes.
            updateBatteryViews();
        }
    }

    public int getRemainingMinutes() {
        return remainingMinutes;
    }

    /**
     * 绑定所有视图
     */
    private void bindViews(View view) {
        levelIcon = view.findViewById(R.id.ho);
        runningAnim1 = view.findViewById(R.id.hy);
        runningAnim2 = view.findViewById(R.id.i7);
        resultAnim = view.findViewById(R.id.hx);
    }

    /**
     * 扫描完成后的回调方法
     * 停止RunningAnim2，依次播放RunningAnim1的两段动画，然后启动ResultAnim动画
     * @param apps 扫描到的应用列表
     */
    @Override
    public void onAppsFound(List<AppItem> apps) {
        // Each step starts from the previous animation's end listener, so the icon cycle and the
        // result never appear before the apps and finish animations end.
        runningAnim2.stopAnim();
        runningAnim1.playAppsAnim(apps, 800, new LayoutCheckRunningAnim1.AppsAnimListener() {
            @Override
            public void onAppsAnimEnd() {
                // 应用列表动画完成后，播放RunningAnim1的结束动画
                runningAnim1.playFinishAnim(new LayoutCheckRunningAnim1.FinishAnimListener() {
                    @Override
                    public void onFinishAnimEnd() {
                        // RunningAnim1完成后，启动图标动画
                        startIconAnimation();
                        // 使用预计可用时间启动ResultAnim
                        if (batteryInfo != null) {
                            // The result uses the low-factor estimate rather than the captured
                            // remaining minutes, computing the parts once for hours and again for
                            // minutes; with no battery info set, the icon still cycles but no
                            // result is shown.
                            resultAnim.showResult(batteryInfo.getEstimatedTimeParts().get(0),batteryInfo.getEstimatedTimeParts().get(1));
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onCheckComplete() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on this fragment's main-looper handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 启动图标循环动画，持续 10 秒
     */
    private void startIconAnimation() {
        // Built once; later calls while it exists neither restart nor replace it.
        if (iconAnimator == null) {
            // With 41 integer values over 10 seconds the index advances about every quarter second
            // and wraps through the five icons 8 times; value 13 shows iconResIds[3], and the
            // final value 40 leaves iconResIds[0] showing.
            iconAnimator = ValueAnimator.ofInt(0, 40);
            iconAnimator.setInterpolator(new LinearInterpolator());
            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int iconIndex = (int) animation.getAnimatedValue();
                    levelIcon.setImageResource(iconResIds[iconIndex % 5]);
                }
            });
            iconAnimator.setDuration(10000); // 10秒
            iconAnimator.start();
        }
    }


}

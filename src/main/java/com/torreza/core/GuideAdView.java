/*
 * Presents one suggested app from a guide config. create picks the first entry whose package is
 * not installed, the getters expose that entry's texts and images, and bindClick opens the app's
 * store page.
 */
package com.torreza.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class GuideAdView {
    private GuideConfig.AutoUpdateInfo guideBean;
    private GuideAdLoader.Listener listener;

    private GuideAdView(GuideConfig.AutoUpdateInfo guideBean, GuideAdLoader.Listener listener) {
        AppLog.info("GuideBean guideBean:" + guideBean);
        this.listener = listener;
        this.guideBean = guideBean;
    }

    /**
     * Example: entries A (installed), B and C (not installed) give a view for B; a null config, a
     * missing or empty list, or all packages installed give null.
     */
    public static GuideAdView create(Context context, GuideConfig guideConfig, GuideAdLoader.Listener listener) {
        GuideConfig.AutoUpdateInfo updateInfo = null;
        if (guideConfig != null && guideConfig.autoUpdateInfos != null && guideConfig.autoUpdateInfos.size() > 0) {
            int size = guideConfig.autoUpdateInfos.size();
            for (int i = 0; i < size; i++) {
                GuideConfig.AutoUpdateInfo info = guideConfig.autoUpdateInfos.get(i);
                if (!AdUrlUtils.isPackageInstalled(context, info.packageName)) {
                    updateInfo = info;
                    break;
                }
            }
        }

        if (updateInfo == null) {
            return null;
        }

        return new GuideAdView(updateInfo, listener);
    }

    /**
     * Replaces any click listener on the view. NEW_TASK lets startActivity work from a context
     * that is not an Activity, and resolveActivity skips the launch when no app handles market
     * links.
     */
    public void bindClick(final Context context, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the store page of the suggested app
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + guideBean.packageName));

                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        // Posted to the main looper, so onStart runs after this click handler, and
                        // with it startActivity, has returned.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStart();
                            }
                        });
                        context.startActivity(intent);
                    } else {
                        Log.e("ERROR", "No Market");
                    }
                } catch (Exception e) {
                    Log.e("ERROR", e.getMessage());
                }
            }
        });
    }

    /**
     * These getters return the chosen entry's fields; the localized texts are empty strings when
     * the JSON lacked them.
     */
    public String getIconUrl() {
        return guideBean.iconUrl;
    }

    public String getCoverUrl() {
        return guideBean.coverUrl;
    }

    public String getTitle() {
        return guideBean.title;
    }

    public String getSubTitle() {
        return guideBean.subTitle;
    }

    public String getConfirmText() {
        return guideBean.confirm;
    }
}

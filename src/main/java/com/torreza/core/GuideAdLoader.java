/*
 * Loads one guide ad for an ad unit. It checks the context and the network on the calling thread,
 * then downloads, decrypts and parses the guide JSON on a new thread and builds a GuideAdView from
 * it. Every outcome reaches the listener on the main thread: onLoaded with the view, or onError
 * with a code. The code is 0 when the context is gone, 1 without network, 3 for empty content or
 * when no view can be built, and 2 when any step throws.
 */
package com.torreza.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Objects;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuideAdLoader {
    /**
     * Held weakly; load reports error 0 when it has been cleared.
     */
    private final WeakReference<Context> contextRef;
    private final String adUnitId;

    private Listener listener;

    public GuideAdLoader(Context context, String adUnitId, Listener listener) {
        Objects.requireNonNull(context, "context may not be null.");
        Objects.requireNonNull(adUnitId, "AdUnitId may not be null.");
        Objects.requireNonNull(listener, "GuideAdNativeNetworkListener may not be null.");

        contextRef = new WeakReference<Context>(context);
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void load() {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            notifyError(0);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            notifyError(1);
            return;
        }

        final String url = AdUrlUtils.buildGuideUrl(contextRef.get(), AdCacheManager.getSdkConfig(), adUnitId);
        AppLog.info("GuideBean requestUrl " + url);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdSdkConfig config = AdCacheManager.getSdkConfig();
                    byte[] bytes = new HttpDownloader().download(url);
                    String content = null;
                    // Same decryption rule as the config managers: decrypt only when a key is set
                    // and the body is not plain JSON, with the default IV when none is configured.
                    if (!TextUtils.isEmpty(config.encryptKey)
                            && !AdUrlUtils.isPlainJson(new String(bytes, "utf-8"))) {
                        content = new String(
                                CipherUtil.decrypt(
                                        bytes,
                                        KeyUtil.parseKey(config.encryptKey),
                                        TextUtils.isEmpty(config.encryptIv) ?
                                                CipherUtil.DEFAULT_IV : KeyUtil.parseKey(config.encryptIv)
                                ),
                                "utf-8");

                        AppLog.info("GuideBean parseConfig decrypt");
                    } else {
                        content = new String(bytes, "utf-8");
                    }
                    AppLog.info("GuideBean parseConfig content json:" + content);

                    if (TextUtils.isEmpty(content)) {
                        notifyError(3);
                        return;
                    }

                    JSONObject json = new JSONObject(content);
                    final GuideConfig guideBean = GuideConfig.fromJson(json);
                    // Null when the response has no suggestions or every suggested package is
                    // already installed, which is reported as error 3.
                    final GuideAdView guideAdView = GuideAdView.create(context, guideBean, listener);
                    if (guideAdView == null) {
                        notifyError(3);
                    } else {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoaded(guideAdView);
                            }
                        });
                    }
                } catch (Exception e) {
                    AppLog.info("GuideBean parseConfig " + e.getMessage());
                    notifyError(2);
                }
            }
        }).start();
    }

    /**
     * Each call posts to a new main-looper Handler, so callbacks run in the order they were posted
     * and never on the worker thread.
     */
    private void runOnMainThread(final Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    private void notifyError(final int errorCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(errorCode);
            }
        });
    }

    /**
     * onStart is called by GuideAdView when its bound view is clicked and a store page is about to
     * open.
     */
    public interface Listener {
        public void onStart();

        public void onError(int errorCode);

        public void onLoaded(GuideAdView guideAdView);
    }
}

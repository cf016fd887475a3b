/*
 * Builds the ongoing flashlight notification, whose custom layout carries four buttons, each wired
 * to ComoRosaService with its own action string. One lazily created instance keeps the
 * NotificationManager, which createChannel fetches on first use. buildNotification binds the
 * buttons, registers channel "1" on Android 8.0 and up, and returns the notification without
 * posting it.
 */
package com.torreza.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.mgr.ComoRosaService;

/**
 * Notification工具类
 */
public class NotificationHelper {
    /**
     * Volatile, so the double check in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile NotificationHelper instance;
    /**
     * Fetched on the first createChannel call and reused after that.
     */
    private NotificationManager notificationManager;

    private NotificationHelper() {

    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 给按钮绑定功能
     */
    private void bindAction(Context context, RemoteViews views, int viewId, String action) {
        // The action string is the only thing that differs between the four button intents.
        Intent intent = new Intent(action);
        // setClass makes the intent explicit, so only ComoRosaService in this app receives it.
        intent.setClass(context, ComoRosaService.class);
        // Every button uses request code 0, so the PendingIntents stay distinct only through their
        // different actions. FLAG_UPDATE_CURRENT reuses a matching one and replaces its extras;
        // FLAG_IMMUTABLE is required from target 31 on.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * 渠道，只在Android 8.0以上的机型适用
     */
    private void createChannel(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The id "1" must match the channel id passed to the builder in buildNotification.
        // Creating a channel that already exists only updates its name, so repeated builds do not
        // reset the user's channel settings.
        NotificationChannel channel = new NotificationChannel("1", "flashlight", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

    public Notification buildNotification(Context context) {
        // R.layout.es must contain the four button ids bound below, or setOnClickPendingIntent
        // fails when the views are applied.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.es);
        // 给按钮绑定功能
        bindAction(context, views, R.id.e_, "torch_notification_sos");
        bindAction(context, views, R.id.e9, "torch_notification_setting");
        bindAction(context, views, R.id.e8, "torch_notification_light");
        bindAction(context, views, R.id.e7, "torch_notification_clean");
        // NotificationChannel exists only from API 26. Older versions skip it, and there the
        // builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建通知渠道
            createChannel(context);
        }

        //Android 8.0以上，需要传递 ChannelId
        return new NotificationCompat.Builder(context, "1")
                .setContentText("flashlight is at work")
                .setContent(views).setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle("flashlight is at work")
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.e : R.mipmap.ic_launcher)
                .setOngoing(true)
                .setAutoCancel(false)
                .build();
    }
}

/*
 * Foreground service behind the ongoing torch notification. Each start posts the notification
 * again with startForeground, then carries out the action of the tapped button. Light and SOS
 * switch the shared TorchController2 engine, while clean and setting open activities.
 */
package com.torreza.torchlight.sarah.mgr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torreza.core.FlashController;
import com.torreza.core.FlashEvents;
import com.torreza.core.NotificationHelper;
import com.torreza.core.TorchController2;
import com.torreza.torchlight.sarah.activity.CleanActivity;
import com.torreza.torchlight.sarah.activity.MainActivity;

/**
 * Keeps the ongoing torch notification in the foreground and carries out its four buttons.
 */
public class ComoRosaService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the action check, so every start, including one with a null intent, puts the
        // service in the foreground.
        startForeground(1, NotificationHelper.getInstance().buildNotification(this));
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            // With START_STICKY the system recreates the service after killing it and passes a
            // null intent, which this branch handles.
            return START_STICKY;
        }
        FlashEvents.logNotificationClick(action);
        FlashController torch = TorchController2.getInstance();
        // An action not listed here is logged and then ignored.
        switch (action) {
            case "torch_notification_light":
                // Attaches before toggling, so the button works even if MainActivity has not
                // attached the engine.
                torch.attach(getApplicationContext());
                torch.toggleLight();
                break;
            case "torch_notification_sos":
                torch.attach(getApplicationContext());
                torch.toggleBlink(0);
                break;
            case "torch_notification_clean":
                // NEW_TASK is needed to start an activity from a service context.
                startActivity(new Intent(this, CleanActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "torch_notification_setting":
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
        return START_STICKY;
    }
}

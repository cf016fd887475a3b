/*
 * Robolectric tests start ComoRosaService with different intent actions. They check its foreground
 * notification and what each notification action does to the shadowed camera torch, the started
 * activities and the Analytics events. setUp installs a back camera through TestTorch and tearDown
 * resets it, while start builds the service, runs one start command and idles the main looper.
 */
package com.torreza.torchlight.sarah.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.torreza.core.ServerConfig;
import com.torreza.core.TestTorch;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComoRosaServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowCameraManager camera;

    @Before
    public void setUp() {
        camera = TestTorch.backCamera();
    }

    @After
    public void tearDown() {
        TestTorch.reset();
    }

    private ComoRosaService start(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1; each call builds a new service
        // instance, so the torch state carried between calls lives outside the service object.
        ComoRosaService service = Robolectric.buildService(ComoRosaService.class, intent).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void theAppKeepsTheOngoingNotificationUp() {
        // The application already started the service during its own setup, so the queued intent
        // is taken from the shadow rather than built here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ComoRosaService.class.getName(), started.getComponent().getClassName());
        Notification notification = shadowOf(start(started)).getLastForegroundNotification();
        // The notification must be ongoing and use layout es.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.es, notification.contentView.getLayoutId());
    }

    @Test
    public void theButtonsReachTheTorchAndTheScreens() throws InterruptedException {
        Analytics.clear();
        // The light action toggles, so the first start turns the torch on and the second turns it
        // off.
        start(new Intent("torch_notification_light"));
        assertTrue(camera.getTorchMode("1"));
        start(new Intent("torch_notification_light"));
        assertFalse(camera.getTorchMode("1"));

        start(new Intent("torch_notification_sos"));
        // the blink timer lights the torch at once
        for (int i = 0; i < 1000 && !camera.getTorchMode("1"); i++) {
            Thread.sleep(10);
        }
        assertTrue(camera.getTorchMode("1"));
        assertTrue(ServerConfig.torchOn);

        start(new Intent("torch_notification_clean"));
        assertEquals("com.torreza.torchlight.sarah.activity.CleanActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        start(new Intent("torch_notification_setting"));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // A service has no task of its own, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Each of the five actions above logs one Click_Notification event in order, so the third
        // one is the sos action.
        List<String> clicks = new ArrayList<>();
        for (String event : Analytics.events()) {
            if (event.startsWith("Click_Notification")) {
                clicks.add(event);
            }
        }
        assertEquals(5, clicks.size());
        assertEquals("Click_Notification|flash_light|torch_notification_sos|null|null|null", clicks.get(2));
    }
}

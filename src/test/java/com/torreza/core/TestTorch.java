/*
 * Prepares the device and engine for the torch tests: backCamera registers two cameras on the
 * application's shadow camera service, starts TorchController with a callback and turns the flash
 * setting off, and reset stops the shared TorchController2 and clears ServerConfig.torchOn.
 * TorchController2Test calls reset in its teardown because the engine outlives one test.
 */
package com.torreza.core;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

/**
 * Test device: a front camera and a back camera with a flash; the torch facade is pointed at this
 * test's camera service (the engine is a process-wide singleton).
 */
public final class TestTorch {
    public static ShadowCameraManager backCamera(TorchCallback callback) {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager camera = Shadow.extract(manager);
        camera.addCamera("0", characteristics(CameraCharacteristics.LENS_FACING_FRONT));
        // Both ids are registered before TorchController.start, so the service already lists them
        // when the controller starts.
        camera.addCamera("1", characteristics(CameraCharacteristics.LENS_FACING_BACK));
        TorchController.start(RuntimeEnvironment.getApplication(), callback);
        TorchController.setFlash(false);
        return camera;
    }

    public static ShadowCameraManager backCamera() {
        // Without a callback of its own, the engine singleton receives the torch changes itself.
        return backCamera((TorchCallback) TorchController2.getInstance());
    }

    public static void reset() {
        TorchController2.getInstance().stop();
        ServerConfig.torchOn = false;
    }

    private static CameraCharacteristics characteristics(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        return characteristics;
    }
}

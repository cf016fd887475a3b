package com.torreza.core;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Static facade over the hardware torch: start finds the back camera with a flash, setFlash
 * switches it through TorchController3, which reports each change to the callback.
 */
public class TorchController {
    private static TorchController3 torch;

    public static void start(Context context, TorchCallback callback) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))
                        && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    torch = new TorchController3(manager, id, true, callback);
                    return;
                }
            }
            callback.onError("no back camera with a flash");
        } catch (CameraAccessException e) {
            callback.onError(e.getMessage());
        }
    }

    public static void setFlash(boolean on) {
        if (torch == null) {
            return;
        }
        if (on) {
            torch.turnOn();
        } else {
            torch.turnOff();
        }
    }

    /**
     * Every caller passes false as the second flag; it changes nothing here.
     */
    public static void setFlash(boolean on, boolean unused) {
        setFlash(on);
    }
}

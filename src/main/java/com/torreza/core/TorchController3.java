/*
 * Turns the camera flash on and off as a torch. It uses CameraManager.setTorchMode on Android M
 * and later, and below that the older Camera API with a held Camera object. Each call returns
 * whether it succeeded and notifies the TorchCallback with the new state only on success. When
 * hasFlash is false, both calls return false without touching the camera.
 */
package com.torreza.core;

import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class TorchController3 {
    private CameraManager cameraManager;
    private String cameraId;
    private boolean hasFlash;

    /**
     * Held between turnOn and turnOff below M; turnOff releases it and sets it back to null.
     */
    private Camera camera;       //低版本的手电筒

    TorchCallback listener;

    public TorchController3(CameraManager cameraManager, String cameraId, boolean hasFlash, TorchCallback listener) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        this.hasFlash = hasFlash;
        this.listener = listener;
    }

    private void notifyListener(boolean cameraState) {
        // A null listener is allowed, and state changes then go unreported.
        if (listener == null) {
            return;
        }

        listener.onTorchChanged(cameraState);
    }

    public boolean turnOn() {
        if (!hasFlash) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // On M and later only CameraAccessException is caught and turned into a false
                // return.
                cameraManager.setTorchMode(cameraId, true);
                notifyListener(true);
                return true;
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return false;
            }

        } else {

            try {

                camera = Camera.open();
                // Any exception from opening or configuring the camera is caught and reported as
                // false.
                camera.startPreview();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                notifyListener(true);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
    }

    public boolean turnOff() {
        if (!hasFlash) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode(cameraId, false);
                notifyListener(false);
                return true;
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return false;
            }
        } else {

            try {
                // Below M, turning off works only if turnOn opened a camera in this instance;
                // otherwise it returns false and the listener is not notified.
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    notifyListener(false);
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;

        }
    }
}

/*
 * Requests Android runtime permissions and, when some are refused, shows a dialog naming them with
 * a button to the app's settings screen. requestPermissions skips granted permissions and asks for
 * the rest under request code 9110. The caller must forward its permission result to
 * onRequestPermissionsResult here, which hands results for that code to handleDeniedPermissions.
 * That method either reports success through PermissionCallback or ends in showSettingsDialog,
 * whose buttons both call onCancel, so onPermissionResult is never called on the denied path.
 */
package com.torreza.core;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.torreza.torchlight.app.R;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求权限
 * 拒绝权限后 提醒相应权限已经关闭
 */
public class PermissionHelper {
    private static final String TAG = "ake";

    /**
     * Maps a permission to its display string; any permission not listed in the switch falls back
     * to R.string.l7, the same string used for WRITE_EXTERNAL_STORAGE.
     */
    private static String getPermissionLabel(String permission, Activity activity) {
        int resId = R.string.l7;
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
                resId = R.string.kx;
                break;
            case Manifest.permission.SEND_SMS:
                resId = R.string.l1;
                break;
            case Manifest.permission.CAMERA:
                resId = R.string.kq;
                break;

            case Manifest.permission.ACCESS_FINE_LOCATION:
                resId = R.string.kn;
                break;

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                resId = R.string.l7;
                break;

            case Manifest.permission.RECORD_AUDIO:
                resId = R.string.l0;
                break;

            case Manifest.permission.CALL_PHONE:
                resId = R.string.kp;
                break;

            case Manifest.permission.BODY_SENSORS:
                resId = R.string.ko;
                break;

            case Manifest.permission.READ_CONTACTS:
                resId = R.string.ky;
                break;

            case Manifest.permission.READ_PHONE_STATE:
                resId = R.string.kz;
                break;

            case Manifest.permission.ANSWER_PHONE_CALLS:
                resId = R.string.kw;
                break;

        }

        return activity.getString(resId);

    }

    /**
     * The positive button opens this app's system details screen, where permissions can be granted
     * by hand. Either button dismisses and calls callback.onCancel(): the request ends ungranted.
     */
    private static void showSettingsDialog(final Activity activity, String msg, final PermissionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.l6));
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.dl), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                // onCancel runs right after the settings screen is launched, not after the user
                // returns from it.
                callback.onCancel();
            }
        });

        builder.setNegativeButton(activity.getString(R.string.cn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        });

        builder.create();

        builder.show();
    }

    private static void handleResults(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        handleDeniedPermissions(activity, permissions, grantResults, callback, null);
    }

    /**
     * Assumes grantResults is parallel to permissions and at least as long. An empty permissions
     * array counts as all granted. tip is always null when reached from handleResults, so the
     * dialog text is built from labels.
     */
    private static void handleDeniedPermissions(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback, String tip) {
        if (activity == null) {
            return;
        }

        // Each denied entry keeps its position from permissions, so the dialog lists labels in
        // request order.
        Map<String, Integer> permissionMap = new HashMap<>();
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            permissionMap.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // On full success onPermissionResult runs before onPermissionsGranted; both get code 9110,
        // and the second also gets the full permissions array.
        if (deniedPermissions.size() == 0) {
            callback.onPermissionResult(REQUEST_PERMISSION_CODE);
            callback.onPermissionsGranted(REQUEST_PERMISSION_CODE, permissions);
            return;
        }

        // Show tip dialog
        StringBuilder deniedPermissionsString = new StringBuilder();
        StringBuilder showTip;
        if (tip != null && tip.length() > 0) {
            showTip = new StringBuilder(tip);
        } else {
            // Example: if CAMERA and RECORD_AUDIO are denied, the R.string.kq and R.string.l0
            // labels are joined by a comma with no space, then formatted into R.string.gz.
            for (int i = 0; i < deniedPermissions.size(); i++) {
                deniedPermissionsString.append(getPermissionLabel(deniedPermissions.get(i), activity));
                if (i != deniedPermissions.size() - 1) {
                    deniedPermissionsString.append(",");
                }
            }

            showTip = new StringBuilder(String.format(activity.getString(R.string.gz), deniedPermissionsString));
        }

        // The dialog is not cancelable, so the user must pick a button, and either one ends in
        // onCancel.
        showSettingsDialog(activity, showTip.toString(), callback);
    }

    /**
     * Shared by requestPermissions and onRequestPermissionsResult; results carrying any other code
     * are ignored.
     */
    private final static int REQUEST_PERMISSION_CODE = 9110;

    /**
     * Ungranted permissions whose shouldShowRequestPermissionRationale check is false are requested first. Only when there are
     * none is the other group requested. If all are already granted, onPermissionResult is called
     * directly with no prompt. A null from filterPermissions ends the call with no callback.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String[] permissions) {
        // Both filters run before anything is requested, so a checkSelfPermission failure aborts
        // with no callback. shouldShowRequestPermissionRationale is false both for a permission
        // never asked and for one refused with don't-ask-again, so both land in the first group.
        ArrayList<String> permissionsRequest = filterPermissions(activity, false, permissions);
        ArrayList<String> permissionsShowTip = filterPermissions(activity, true, permissions);

        if (permissionsRequest == null || permissionsShowTip == null) {
            return;
        }

        // Example: with CAMERA never asked and RECORD_AUDIO refused once, the system request
        // covers CAMERA alone; RECORD_AUDIO waits for a later call whose first group is empty.
        if (permissionsRequest.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionsRequest.toArray(new String[permissionsRequest.size()]), REQUEST_PERMISSION_CODE);
        } else if (permissionsShowTip.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionsShowTip.toArray(new String[permissionsShowTip.size()]), REQUEST_PERMISSION_CODE);
        } else {
            // Nothing left to ask, so onPermissionResult fires synchronously, without
            // onPermissionsGranted.
            callback.onPermissionResult(REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * Entry point for the Activity's permission-result callback; a null activity is ignored.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults, PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                handleResults(activity, permissions, grantResults, callback);
                break;
            }
            default:
                break;
        }
    }

    /**
     * isShowTip chooses which side of the shouldShowRequestPermissionRationale check is kept, so the two calls split the ungranted
     * set. Granted permissions appear in neither. A RuntimeException from checkSelfPermission shows a toast and
     * returns null for the whole list.
     */
    private static ArrayList<String> filterPermissions(Activity activity, boolean isShowTip, String[] permissions) {
        ArrayList<String> filtered = new ArrayList<>();
        for (String permission : permissions) {
            int hasPermission;
            try {
                hasPermission = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                if (activity != null) {
                    Toast.makeText(activity, "please open those permission", Toast.LENGTH_SHORT).show();
                }
                return null;
            }
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) { //shouldShowRequestPermissionRationale=true
                    if (isShowTip) {
                        filtered.add(permission);
                    }

                } else {
                    if (!isShowTip) {
                        filtered.add(permission);
                    }
                }
            }

        }

        return filtered;

    }

    /**
     * Receives the outcome: onPermissionResult is required, while onPermissionsGranted and
     * onCancel default to doing nothing.
     */
    public static abstract class PermissionCallback {
        public abstract void onPermissionResult(int requestCode);

        public void onPermissionsGranted(int requestCode, String[] permissions) {
        }

        public void onCancel() {

        }
    }

}

package com.lorvirio.smartclock.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lorvirio.smartclock.base.application.AppStateManager;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones through the current activity. Results
 * go to the one listener set with addCheckPermissionStateListener: granted permissions at once or
 * after the request, denied ones after the request (also to onAlwaysDeniedPermission when the
 * user chose not to be asked again). BaseActivity hands every permission result to
 * {@link #onRequestPermissionsResult(Activity, int, String[], int[])}.
 */
public class PermissionChecker {

    private static final int REQUEST_CODE = 1024;

    private static PermissionChecker instance;

    private PermissionCallback callback;

    public static synchronized PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    public void addCheckPermissionStateListener(PermissionCallback callback) {
        this.callback = callback;
    }

    public void removeCheckPermissionStateListener() {
        this.callback = null;
    }

    public void checkWifiPermission() {
        check(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
    }

    public void checkCameraPermission() {
        check(Manifest.permission.CAMERA);
    }

    /**
     * Read access to audio files: READ_MEDIA_AUDIO from API 33, READ_EXTERNAL_STORAGE before.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            check(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            check(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void check(String... permissions) {
        Context context = GOApplication.getAppContext();
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (!granted.isEmpty() && callback != null) {
            callback.onCheckPermissionStateSuccess(granted);
        }
        if (missing.isEmpty()) {
            return;
        }
        AppStateManager appStateManager = GOApplication.getAppStateManager();
        Activity activity = appStateManager == null ? null : appStateManager.getCurrentActivity();
        if (activity == null) {
            // No activity to ask through: the missing permissions count as denied.
            if (callback != null) {
                callback.onCheckPermissionStateFail(missing);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Entry for Activity.onRequestPermissionsResult; results of other request codes are ignored.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = getInstance().callback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    alwaysDenied.add(permissions[i]);
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.onCheckPermissionStateSuccess(granted);
        }
        if (!denied.isEmpty()) {
            callback.onCheckPermissionStateFail(denied);
        }
        if (!alwaysDenied.isEmpty()) {
            callback.onAlwaysDeniedPermission(alwaysDenied);
        }
    }
}

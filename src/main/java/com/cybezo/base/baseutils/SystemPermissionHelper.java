/*
 * Checks runtime permissions and asks for the missing ones, giving one boolean per request to a
 * listener. request stores the listener per activity under its request code before calling
 * ActivityCompat. handleRequestResult looks that listener up, removes it and reports whether every
 * result was granted. The weak map lets a finished activity's entries be collected, and release
 * drops them at once.
 */
package com.cybezo.base.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 运行时权限的检查与申请；结果由 BaseActivity.onRequestPermissionsResult 交给 {@link #handleRequestResult}
 */
public class SystemPermissionHelper {

    /** 应用运行必需的权限 */
    public static final String[] requestKey = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private static final int REQUEST_REQUIRED = 0x51;
    private static final int REQUEST_CAMERA = 0x52;
    private static final WeakHashMap<Activity, SparseArray<RequestResultListener>> pendingListeners = new WeakHashMap<>();

    public interface RequestResultListener {
        void onPermissionResult(boolean granted);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With no permissions passed, the loop is skipped and the result is true.
     */
    public static boolean isGrantedRequiredPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** 申请应用运行必需的权限 */
    public static void requestPermissions(Activity activity, RequestResultListener listener) {
        request(activity, REQUEST_REQUIRED, requestKey, listener);
    }

    public static void requestCameraPermission(Activity activity, RequestResultListener listener) {
        request(activity, REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA}, listener);
    }

    private static void request(Activity activity, int requestCode, String[] permissions, RequestResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // When nothing is missing, the listener is told true at once and nothing is stored or
        // asked.
        if (missing.isEmpty()) {
            listener.onPermissionResult(true);
            return;
        }
        SparseArray<RequestResultListener> listeners = pendingListeners.get(activity);
        if (listeners == null) {
            listeners = new SparseArray<>();
            pendingListeners.put(activity, listeners);
        }
        // A second request with the same code on the same activity, made before the first result
        // arrives, replaces the earlier listener, which then never hears back.
        listeners.put(requestCode, listener);
        // Only the missing permissions are asked for, so grantResults later covers just these.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void handleRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SparseArray<RequestResultListener> listeners = pendingListeners.get(activity);
        RequestResultListener listener = listeners == null ? null : listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // The listener is removed before it is called, so each stored listener fires at most once.
        listeners.remove(requestCode);
        // An empty result array, as when the request is interrupted, counts as denied. Otherwise a
        // single denial makes the whole answer false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onPermissionResult(granted);
    }

    public static void release(Activity activity) {
        pendingListeners.remove(activity);
    }
}

/*
 * Requests Android runtime permissions and reports the outcome through one shared static callback.
 * requestPermissions stores the callback and reports success at once if the device is below
 * Android 6.0 or nothing is missing. Otherwise it asks the system, either directly or after the
 * user confirms a dialog showing the tip. The activity must pass its permission result to
 * handlePermissionResult, which reports status 0 with a null list or status 1 with the denied
 * names. Because the callback is static, a second request made before the first result arrives
 * replaces it.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import app.config.AppEnv;
import app.dialog.LoadingDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, int status, List<String> deniedPermissions);
    }

    /**
     * Each requestPermissions call overwrites this, and results go to whichever callback was
     * stored last.
     */
    public static PermissionCallback callback = null;
    /**
     * Read once at class initialisation and used for the self-permission checks in
     * requestPermissions.
     */
    public static Context appContext = AppEnv.getAppContext();

    /**
     * Does nothing when no callback has been stored.
     */
    public static void dispatchResult(int requestCode, int status, List<String> deniedPermissions) {
        if (callback != null) {
            callback.onPermissionResult(requestCode, status, deniedPermissions);
        }
    }

    /**
     * Assumes grantResults lines up index by index with permissions. An empty permissions array
     * dispatches nothing, so the callback is not called.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length > 0) {
            // 找出未授权的权限
            List<String> deniedPermissions = new ArrayList<>();
            List<String> stillNeedPermissions = new ArrayList<>();
            for (int index = 0; index < permissions.length; ++index) {
                // Example: permissions {CAMERA, RECORD_AUDIO} with grantResults {GRANTED, DENIED}
                // leave deniedPermissions as [RECORD_AUDIO], which leads to status 1.
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[index]);
                }
            }
            if (deniedPermissions.isEmpty()) {
                // 权限已经授权，流程继续往下走
                dispatchResult(requestCode, 0, null);
                return;
            }

            for (String df : deniedPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, df)) {
                    stillNeedPermissions.add(df);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                // 权限仍然未被授权
                dispatchResult(requestCode, 1, deniedPermissions);
            }
        }
    }

    public static void requestPermissions(final Activity activity, PermissionCallback paramCallback, final int requestCode, final String[] permissions, String tip) {
        callback = paramCallback;
        // 判断安卓版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispatchResult(requestCode, 0, null);
            return;
        }

        // 先判断权限是否已经被授权
        final List<String> missing = new ArrayList<>();
        // Only permissions not yet granted are collected, so the system prompt lists just those.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // 权限已经授权，流程继续往下走
            dispatchResult(requestCode, 0, null);
            return;
        }

        // With an empty tip the system prompt appears immediately. Otherwise the request is made
        // only from the dialog's confirm listener.
        if (TextUtils.isEmpty(tip)) {
            // 权限未被授权，先请求授权
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        } else {
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.setOnConfirmListener(new LoadingDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
                }
            });
            loadingDialog.setMessage(tip);
            loadingDialog.show();
        }
    }

    /**
     * Both read and write external storage must be granted for this to return true.
     */
    public static boolean hasStoragePermissions(Context context) {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        hasMissingPermission(context, PERMISSIONS_STORAGE);
        return !hasMissingPermission(context, PERMISSIONS_STORAGE);
    }

    /**
     * True only for PERMISSION_DENIED, one of the two values checkSelfPermission returns.
     */
    public static boolean isPermissionMissing(Context context, String request) {
        return (ContextCompat.checkSelfPermission(context, request) == PackageManager.PERMISSION_DENIED);
    }

    /**
     * Returns true as soon as one permission is reported missing; an empty array returns false.
     */
    public static boolean hasMissingPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (isPermissionMissing(context, permission)) {
                return true;
            }
        }
        return false;
    }
}

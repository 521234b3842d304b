/*
 * Produces a lasting device id off the main thread and delivers it on the main thread. A candidate
 * id is hashed from a random UUID plus the Android id, or plus the current time when that id is
 * unusable. An id already kept in an external-storage file (below API 29, with storage permission)
 * or in SettingsStore wins over the candidate, so later runs return the same id. The file value
 * returns at once; otherwise the chosen id is written back to both stores.
 */
package auth.login;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import app.network.BaseRequest;
import app.config.AppEnv;
import app.permission.PermissionUtils;
import app.util.FileUtils;
import sdk.internal.core.util.HashUtil;
import app.storage2.SettingsStore;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 获取唯一的设备id
 */
public class DeviceIdProvider extends BaseRequest{

    /**
     * Built once at class load from the external storage root and the game code, as
     * <root>/.system/lq/<gameCode>. AppEnv must already know the game code when this class is
     * first loaded.
     */
    public static final String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + ".system" + File.separator + "lq" + File.separator + AppEnv.getGameCode();
    public DeviceIdCallback callback;
    public Context context;
    /**
     * Bound to the main looper, so the callback runs on the UI thread even though the id is
     * computed on a worker thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public DeviceIdProvider(){
        this.context = AppEnv.getAppContext();
    }

    public interface DeviceIdCallback {
        void onDeviceId(String msg);
    }

    /**
     * 获取设备id，并返回
     *
     * @param callback 结果回掉地址，返回设备id
     */
    public void requestDeviceId(final DeviceIdCallback callback) {
        // Read from the field when the result is posted, so a second request before the first
        // finishes sends both results to the newer callback.
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 1.获取Android id相关参数
                String androidId = readAndroidId(context);
                String uuid = UUID.randomUUID().toString();
                String timestamp = String.valueOf(System.currentTimeMillis());
                // 2.生成机器码
                final String machineNumber = computeDeviceId(androidId, uuid, timestamp);
                // 3.切换到主线程后，进行数据回掉
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceIdProvider.this.callback.onDeviceId(machineNumber);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns an empty string if the lookup throws. A null from Settings is returned as is.
     */
    public String readAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public final String computeDeviceId(String androidId, String uuid, String timestamp) {
        String deviceId;
        // The Android id is used only if it is non-empty, at least 15 characters long and not
        // equal to one fixed value. For example, a 16-character id gives uuid + id, while an empty
        // one gives uuid + current millis.
        if (!TextUtils.isEmpty(androidId) && !androidId.equals("9774d56d682e549c")
                && androidId.length() >= 15) {
            deviceId = uuid + androidId;
        } else {
            deviceId = uuid + timestamp;
        }
        // This hash is only a candidate. It survives only when neither store already holds an id.
        String machineNumber = HashUtil.hash(deviceId);

        // Android 10以下：读取外部存储中保存的机器码，读取到就用它作为机器码
        if(Build.VERSION.SDK_INT < 29 && PermissionUtils.hasStoragePermissions(context) ) {
            // A non-empty id in the file is returned immediately, without consulting or updating
            // the preference store.
            if (FileUtils.fileExists(storagePath, "LQDeviceId.info")) {
                String deviceId2 = FileUtils.readTextFile(storagePath, "LQDeviceId.info");
                if (!TextUtils.isEmpty(deviceId2)) {
                    machineNumber = deviceId2;
                    return machineNumber;
                }
            }
        }

        SettingsStore settingsStore = new SettingsStore(context, "machineNumber");
        String deviceId_old = settingsStore.getDeviceId();
        //从sp读取到机器码不为空，就用得到的值作为机器码。
        if(!TextUtils.isEmpty(deviceId_old)) {
            machineNumber = deviceId_old;
        }

        //保存机器码
        saveDeviceId(machineNumber);

        return machineNumber;
    }

    /**
     * Writes the file only below API 29 with storage permission. A write IOException is printed,
     * and the preference store is still updated.
     */
    public final void saveDeviceId(String machineNumber){
        // Android 10以下：将机器码写到外部存储
        if(Build.VERSION.SDK_INT < 29 && PermissionUtils.hasStoragePermissions(context) ) {
            try {
                FileUtils.writeTextFile(storagePath, "LQDeviceId.info", machineNumber);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //sp保存机器码
        SettingsStore settingsStore = new SettingsStore(context, "machineNumber");
        settingsStore.setDeviceId(machineNumber);
    }
}

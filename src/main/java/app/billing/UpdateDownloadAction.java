/*
 * Checks the server for an app update and downloads a file. checkUpdate sends the common
 * parameters with downloadTag "2" and passes the returned package name, URL and dialog text to the
 * callback. downloadUpdate fetches a URL through the game API and writes the body to a fixed file
 * name in a directory chosen by Android version and the caller's flag.
 */
package app.billing;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.config.AppEnv;
import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;
import app.util.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.HashMap;

import okhttp3.ResponseBody;

public class UpdateDownloadAction extends BaseRequest {

    public interface UpdateCheckCallback {
        void onUpdateAvailable(String packageName, String url, String content);
        void onError(String msg);
    }

    /**
     * Stored by checkUpdate, but its response handlers use the parameter directly; getCallback
     * exposes the stored copy.
     */
    public UpdateCheckCallback callback;

    public interface DownloadCallback {
        void onDownloaded(java.io.File file);
        void onError(String msg);
    }

    /**
     * A successful reply always leads to onUpdateAvailable; this method does not check whether the
     * returned fields describe an update.
     */
    public void checkUpdate(final UpdateCheckCallback callback) {
        this.callback = callback;
        HashMap<String, String> map = buildCommonParams();
        map.put("downloadTag", "2");
        sendRequest(ApiServiceFactory.getInstance()
                .createGameApi()
                .checkDownload(map), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                String packageName = JsonUtil.getValue(data, "packageName");
                String url = JsonUtil.getValue(data, "url");
                String dialogContent = JsonUtil.getValue(data, "dialogContent");
                callback.onUpdateAvailable(packageName, url, dialogContent);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        }, "1");
    }

    /**
     * Example: with forceExternal true, Android 9 writes to external storage, while Android 10 or
     * later writes to the app files directory regardless of the flag.
     */
    public void downloadUpdate(boolean forceExternal,
                               String url,
                               final DownloadCallback callback) {
        // External storage only below Android 10 and when asked for; app files dir otherwise.
        File rootDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || !forceExternal)
                ? AppEnv.getAppContext().getFilesDir()
                : Environment.getExternalStorageDirectory();

        final String dir = rootDir.getAbsolutePath();

        // An empty path ends the call without invoking either callback.
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        // These are Retrofit callbacks, so an HTTP error status reaches onResponse and a network
        // or I/O failure reaches onFailure.
        enqueue(ApiServiceFactory.getInstance()
                .createGameApi()
                .downloadFile(url), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When response.isSuccessful() is true, the body is written to a file named "xqb" in dir.
                // Otherwise response.message() goes to onError.
                if (response.isSuccessful()) {
                    File file = FileUtils
                            .writeResponseToFile(response.body(), dir, "xqb");
                    callback.onDownloaded(file);
                } else {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Throwable.getMessage() can be null, and that null is passed on to onError.
                callback.onError(t.getMessage());
            }
        });
    }

    public static UpdateCheckCallback getCallback(UpdateDownloadAction self) {
        return self.callback;
    }
}

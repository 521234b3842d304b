/*
 * Holds the process-wide Context and a Handler in static fields and derives app identity values
 * from them. These values are the Android ID, version code and package name, plus the game code,
 * language and app key read from string resources. init must run before any getter, because every
 * getter dereferences the static context. getAndroidId alone catches that failure and returns an
 * empty string instead.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.eltero.lqsdk.R;

import java.io.File;

public class AppEnv {

    public static Handler handler;
    public static Context context;

    public static String getAndroidId() {
        String str = "";
        try {
            str = Settings.Secure.getString(AppEnv.getAppContext().getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    public static String getStringRes(int resId) {
        return context.getString(resId);
    }

    public static void init(Context context2) {
        context = context2;
        if (context2 == null) {
            // The exception is created but not thrown.
            new RuntimeException("请初始化LQAPP");
        }

        if (handler == null) {
            // The no-argument Handler binds to the Looper of the thread calling init and throws if
            // that thread has none. It is created once and kept across later init calls.
            handler = new Handler();
        }
    }

    public static void showToast(String str) {
        Toast.makeText(AppEnv.getAppContext(), str, Toast.LENGTH_SHORT).show();
    }

    public static String getVersionCode() {
        int i = 0;
        try {
            i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package yields "0" rather than an exception.
        return String.valueOf(i);
    }

    public static Context getAppContext() {
        return context.getApplicationContext();
    }

    public static String getGameCode() {
        return getStringRes(R.string.lq_game_code);
    }

    public static String getLanguage() {
        return getStringRes(R.string.lq_language);
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getAppKey() {
        // The key is the game-code resource plus the fixed suffix "ANDROID", so a code "abc" gives
        // "abcANDROID".
        return context.getString(R.string.lq_game_code) + "ANDROID";
    }

    public static String getLogDirectory() {
        // The folder sits under external storage, in a hidden ".system" directory, and has one
        // subfolder per game code.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".system" + File.separator + "lpsdk" + File.separator + AppEnv.getGameCode();
    }
}

/*
 * Wraps one private SharedPreferences file, "lq_config" unless a name is given, holding a device
 * id, a privacy flag and a login flag. A single editor is created per store and reused, and each
 * setter commits synchronously before returning.
 */
package app.storage2;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    public SharedPreferences sp;
    public SharedPreferences.Editor mEditor;

    public SettingsStore(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        mEditor = sp.edit();
    }

    public SettingsStore(Context context) {
        sp = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        mEditor = sp.edit();
    }

    public String getDeviceId() {
        // Returns an empty string when no device id has been stored. Both boolean getters default
        // to false.
        return sp.getString("deviceID", "");
    }

    public void setDeviceId(String deviceId) {
        mEditor.putString("deviceID", deviceId);
        mEditor.commit();
    }

    public void setPrivacyStatus(boolean isAccept) {
        mEditor.putBoolean("privacyStatus", isAccept);
        mEditor.commit();
    }

    public void setLoggedIn(boolean isLogged) {
        mEditor.putBoolean("isLogin", isLogged);
        mEditor.commit();
    }

    public boolean isPrivacyStatus() {
        return sp.getBoolean("privacyStatus", false);
    }

    public boolean isLoggedIn() {
        return sp.getBoolean("isLogin", false);
    }
}

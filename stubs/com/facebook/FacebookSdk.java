/* Stand-in for the Facebook SDK's global set-up (not served here): remembers only whether sdkInitialize has run. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookStub";
    private static volatile boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
        Log.i(TAG, "sdkInitialize");
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i(TAG, "setAutoLogAppEventsEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }

    public static void setApplicationId(String applicationId) {
        Log.i(TAG, "setApplicationId " + applicationId);
    }

    public static void fullyInitialize() {
        Log.i(TAG, "fullyInitialize");
    }

    /** Whether sdkInitialize has run. */
    public static boolean isInitialized() {
        return initialized;
    }
}

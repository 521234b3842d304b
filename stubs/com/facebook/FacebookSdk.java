/* Stand-in for the Facebook SDK's global set-up (not served here): remembers only whether D(Context) has run. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookStub";
    private static volatile boolean initialized;

    /** Initialises the SDK. */
    public static void D(Context context) {
        initialized = true;
        Log.i(TAG, "sdkInitialize");
    }

    /** Turns automatic app-event logging on or off. */
    public static void G(boolean enabled) {
        Log.i(TAG, "setAutoLogAppEventsEnabled " + enabled);
    }

    /** Adds a logging behaviour. */
    public static void c(LoggingBehavior behavior) {
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }

    /** Sets the application id. */
    public static void F(String applicationId) {
        Log.i(TAG, "setApplicationId " + applicationId);
    }

    public static void d() {
        Log.i(TAG, "d()");
    }

    /** Whether D(Context) has run. */
    public static boolean x() {
        return initialized;
    }
}

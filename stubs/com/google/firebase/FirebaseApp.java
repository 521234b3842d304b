/* Stand-in for the Firebase app start-up entry point (not served here): logs the call and keeps nothing. */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static void initializeApp(Context context) {
        Log.i("FirebaseStub", "initializeApp");
    }
}

/*
 * Gates Android logging under the tag XPSDK behind one static flag that starts false; while it is
 * false, both logging methods drop their messages.
 */
package app.log;

import android.util.Log;

public class DebugLog {

    public static boolean debugEnabled = false;


    public static void logDebug(String paramDebugMessage) {
        if (debugEnabled) {
            Log.d("XPSDK", paramDebugMessage);
        }
    }

    public static void setDebugEnabled(boolean isDebugEnabled) {
        debugEnabled = isDebugEnabled;
    }

    public static void logError(String paramDebugMessage) {
        if (debugEnabled) {
            Log.e("XPSDK", paramDebugMessage);
        }
    }
}

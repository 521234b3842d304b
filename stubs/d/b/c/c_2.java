/* Stand-in for the Firebase app start-up entry point (not served here): logs the call and keeps nothing. */
package d.b.c;

import android.content.Context;
import android.util.Log;

public class c_2 {
    public static void m(Context context) {
        Log.i("FirebaseStub", "initializeApp");
    }
}

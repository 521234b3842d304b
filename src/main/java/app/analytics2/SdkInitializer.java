/*
 * Starts the third-party SDKs in one pass. start() initializes the Facebook SDK with app-event
 * logging and the app id from resources, then Firebase, then AppsFlyer with a listener that only
 * writes attribution data to the debug log, and finally begins tracking. The context given to the
 * constructor is used for every call, so it must be usable until start() returns.
 */
package app.analytics2;

import android.content.Context;
import android.util.Log;

import com.eltero.lqsdk.R;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.FirebaseApp;

import java.util.Map;

public class SdkInitializer {
    public Context context;

    public SdkInitializer(Context context) {
        this.context = context;
    }

    public void start(){
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // The id is set from resources before fullyInitialize, so it is in place when
        // initialization completes.
        FacebookSdk.setApplicationId(context.getString(R.string.facebook_app_id));
        FacebookSdk.fullyInitialize();
        FirebaseApp.initializeApp(context);
        // Every callback only logs under the "LOG_TAG" tag. Conversion and attribution results are
        // not stored or passed on.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String s) {
                Log.d("LOG_TAG", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                    String value = map.get(attrName);
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + value);
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + s);
            }
        };
        // init receives the app id and the listener on the same singleton before startTracking is
        // called on it.
        AppsFlyerLib.getInstance().init(context.getString(R.string.af_app_id),conversionListener,context);
        AppsFlyerLib.getInstance().startTracking(context);
    }
}

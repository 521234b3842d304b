/*
 * An Application subclass that sets up AppEnv and starts an SdkInitializer when the process
 * starts. It also keeps a static list of activities that can be closed all at once. addActivity
 * skips duplicates, and finishAllActivity finishes every entry that is not already finishing and
 * then empties the list.
 */
package com.eltero.lqsdk.api;

import app.config.AppEnv;
import app.analytics2.SdkInitializer;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class APP extends Application {
    public static List<Activity> listAct = new ArrayList<Activity>();

    /**
     * 添加Activity
     */
    public static void addActivity(Activity act) {
        if (!listAct.contains(act)) {
            listAct.add(act);
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivity() {
        for (Activity act : listAct) {
            if (act.isFinishing()) {
                continue;
            }
            act.finish();
        }
        // The list is cleared after the loop, not inside it, because removing entries while the
        // for-each runs would throw ConcurrentModificationException.
        listAct.clear();
    }

    /**
     * 删除Activity
     */
    public static void removeActivity(Activity act) {
        if (listAct.contains(act)) {
            listAct.remove(act);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppEnv.init(this);

        SdkInitializer sdkInit = new SdkInitializer(getApplicationContext());
        sdkInit.start();
    }
}

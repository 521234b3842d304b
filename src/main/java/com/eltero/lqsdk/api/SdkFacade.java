/*
 * A lazily created singleton that games call for login, payment, sharing, customer service and
 * progress tracking. Login, payment and sharing store the caller's callback in SessionHolder and
 * then start the matching activity with the arguments as extras; those activities read the
 * callback back from SessionHolder. Role and level methods write the static RoleInfo fields and
 * report events through AnalyticsTracker. Payment is gated by OrderInfo's pay-enabled flag
 * together with the static lastPayTime, so repeated pay calls are turned away until the flag is
 * set again.
 */
package com.eltero.lqsdk.api;

import app.model.OrderInfo;
import app.model.RoleInfo;
import app.config.AppEnv;
import app.analytics.AnalyticsTracker;
import session.state.SessionHolder;
import app.log.DebugLog;
import app.storage2.SettingsStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.eltero.lqsdk.acitivity.login.LQAutoLoginActivity;
import com.eltero.lqsdk.acitivity.login.LQCSActivity;
import com.eltero.lqsdk.acitivity.login.PrivacyActivity;
import com.eltero.lqsdk.acitivity.pay.LQPayActivity;
import com.eltero.lqsdk.acitivity.share.FacebookShareActivity;

public class SdkFacade {
    public static SdkFacade instance = null;


    public static long lastPayTime;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    public void createRole(Activity activity,String serverCode, String level, String roleId, String roleName) {
        DebugLog.logDebug("CP Call createRole method param: serverCode : " + serverCode
                + " level : "+ level +" roleId : " + roleId + " roleName : "
                + roleName);

        // saveServerInfo stores the role and tracks a login; registration is tracked after it,
        // so it names the role just created and one role creation reports both events.
        saveServerInfo(serverCode, level, roleId, roleName);
        AnalyticsTracker.getInstance().trackRegistration(activity);
    }

    public void logout() {
        DebugLog.logDebug("CP Call  logout method");
        SettingsStore store = new SettingsStore(AppEnv.getAppContext());
        // Only the stored logged-in flag is cleared; no activity is started and no callback is
        // invoked.
        store.setLoggedIn(false);
    }

    public void login(Activity act, LoginCallback cb) {
        DebugLog.logDebug("CP Call login method");

        // The callback is stored before the activity starts so the login screens can fetch it from
        // SessionHolder.
        SessionHolder.getInstance().setLoginInfo(cb);
        Intent intent = null;

        SettingsStore store = new SettingsStore(act.getApplicationContext());
        // If the privacy flag is set, a "lqSDKLogin" event is tracked and auto-login starts.
        // Otherwise the privacy screen opens, and no login event is tracked here.
        if(store.isPrivacyStatus()){
            AnalyticsTracker.getInstance().trackEvent2(act,"lqSDKLogin");
            intent = new Intent(act, LQAutoLoginActivity.class);

        }else{
            intent = new Intent(act, PrivacyActivity.class);
        }
        act.startActivity(intent);
    }


    /**
     * pay function
     */
    public void pay(Activity act, PayCallback cb, String itemCode, String param) {
        DebugLog.logDebug("cp call sdk pay method param:" + itemCode);
        long now = System.currentTimeMillis();
        if (OrderInfo.getInstance().isPayEnabled()) {
            AnalyticsTracker.getInstance().trackAddToCart(act);

            // The flag is switched off before the pay screen opens, so a second call made while
            // the flow is running takes the else branch.
            OrderInfo.getInstance().markPaying();
            OrderInfo.getInstance().setPayEnabled(false);

            lastPayTime = System.currentTimeMillis();
            SessionHolder.getInstance().setConfig(cb);
            Intent intent = new Intent(act, LQPayActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("itemCode", itemCode);
            bundle.putString("param", param);

            intent.putExtras(bundle);
            act.startActivity(intent);
        } else {
            // A blocked call only re-enables payment after 30 s; the call itself still just shows
            // the toast. For example, with lastPayTime 100000, a call at 131000 gives 31000 >
            // 30000 and sets the flag, so the next call goes through; a call at 120000 leaves the
            // flag off.
            if (now - lastPayTime > 30000L) {
                OrderInfo.getInstance().setPayEnabled(true);
            }
            Toast.makeText(act, "Please try again later", Toast.LENGTH_SHORT).show();
        }
    }


    /** Show Customer Service Center (CSC). */
    public void openCustomerService(Activity act,String vipLever){
        Intent intent = new Intent(act, LQCSActivity.class);
        // The extra key is "vipLevel", whatever the parameter is named.
        intent.putExtra("vipLevel", vipLever);
        act.startActivity(intent);
    }


    /**
     * Shares to Facebook: shareType "image" shares the image file at content, any other type the
     * link in content. The outcome goes to cb.
     */
    public void share(Activity act, ShareCallback cb, String shareType, String content) {
        DebugLog.logDebug("CP Call share method param: " + shareType + " " + content);
        // FacebookShareActivity reads this callback back in its onCreate, so it must be stored
        // before startActivity.
        SessionHolder.getInstance().setCallback(cb);
        Intent intent = new Intent(act, FacebookShareActivity.class);
        intent.putExtra("ShareType", shareType);
        // The content goes under the key that FacebookShareActivity reads: "imagePath" for the
        // "image" type, and "link" for any other type, including null.
        intent.putExtra("image".equals(shareType) ? "imagePath" : "link", content);
        act.startActivity(intent);
    }


    public void showSupport(Activity mActivity, String event){
        AnalyticsTracker.getInstance().trackEvent2(mActivity, event);
    }


    /**
     * Update the current role information.
     */
    public void saveServerInfo(String serverCode, String level, String roleId, String roleName){
        DebugLog.logDebug("CP Call  saveServerInfo method"+"param: serverCode : " + serverCode
                + " level : "+ level +" roleId : " + roleId + " roleName : "
                + roleName);
        // Each call overwrites all four static role fields, then reports a login using the
        // application context rather than an activity.
        RoleInfo.setLevel(level);
        RoleInfo.setRoleId(roleId);
        RoleInfo.setRoleName(roleName);
        RoleInfo.setServerCode(serverCode);
        AnalyticsTracker.getInstance().trackLogin(AppEnv.getAppContext());
    }


    public void completeTutorial(Activity activity) {
        DebugLog.logDebug("CP Call  tutorialCompletion method");
        AnalyticsTracker.getInstance().trackTutorialComplete(activity);
    }


    public void upLevel(Activity act, String level){
        DebugLog.logDebug("CP Call upLevel method param: "+level);
        // Only the level field changes here; the other role fields keep their values from
        // saveServerInfo.
        RoleInfo.setLevel(level);
        AnalyticsTracker.getInstance().trackLevelUp(act, level);
    }
}

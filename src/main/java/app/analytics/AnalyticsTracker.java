/*
 * Fans app events out to three analytics services (Facebook app events, Firebase Analytics and
 * AppsFlyer) through one lazily created shared instance. Each track method builds the payload each
 * service expects and calls the matching send helper, so one game event becomes up to three
 * service events. Payload values are read at call time from static role, product, order and
 * environment state, and nothing is cached here. AppsFlyer payloads start from
 * buildTrackingParams, which layers player and order fields on BaseRequest's common parameters.
 */
package app.analytics;

import app.model.OrderInfo;
import app.model.ProductInfo;
import app.model.RoleInfo;

import app.config.AppEnv;
import app.log.DebugLog;
import app.network.BaseRequest;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker extends BaseRequest {
    public static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * A null bundle selects the one-argument logEvent, so events without parameters are logged by
     * name only.
     */
    public void sendFacebookEvent(Context context, String str, Bundle bundle) {
        AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(context);
        if (bundle == null) {
            appEventsLogger.logEvent(str);
        } else {
            appEventsLogger.logEvent(str, bundle);
        }
    }

    public final void sendFacebookPurchase(Context context, String str) {
        AppEventsLogger instance = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", ProductInfo.getPassport());
        bundle.putString("fb_description", AppEnv.getGameCode());
        bundle.putString("fb_search_string", RoleInfo.getServerCode());
        bundle.putString("fb_max_rating_value", RoleInfo.getRoleId());
        bundle.putString("fb_content_type", OrderInfo.getInstance().getOrderId());
        // The amount string must parse as a BigDecimal, such as "4.99". A non-numeric string
        // throws NumberFormatException here, before logPurchase runs. The currency is always USD.
        instance.logPurchase(new BigDecimal(str), Currency.getInstance("USD"), bundle);
        DebugLog.logDebug("支付成功");
    }

    public void sendFirebaseEvent(Context context, String str, Bundle bundle) {
        // sendFirebaseEventSimple and several track methods pass a null bundle here for events
        // without parameters.
        FirebaseAnalytics.getInstance(context).logEvent(str, bundle);
    }

    public void sendFirebaseEventSimple(Context context, String str) {
        FirebaseAnalytics.getInstance(context).logEvent(str, null);
    }

    public final void sendAppsFlyerEvent(Context context, String eventName, Bundle args) {
        // Bundle entries are copied over the tracking map after it is built. A key that
        // buildTrackingParams also sets, such as "level", therefore ends up with the caller's
        // value.
        Map buildCommonParams = buildTrackingParams();
        if (args != null) {
            for (String key : args.keySet()) {
                buildCommonParams.put(key, args.get(key));
            }
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventName, buildCommonParams);
    }

    public final void sendAppsFlyerEventSimple(Context context, String eventName) {
        sendAppsFlyerEvent(context, eventName, null);
    }

    public final void trackPurchaseAppsFlyer(Context context, String str) {
        Map buildCommonParams = buildTrackingParams();
        // Revenue goes to AppsFlyer as the caller's string, unparsed. The Facebook path instead
        // converts the same string to BigDecimal.
        buildCommonParams.put("af_revenue", str);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", buildCommonParams);
    }

    public final Map buildTrackingParams() {
        HashMap<String, String> map = buildCommonParams();
        map.put("androidID", AppEnv.getAndroidId());
        map.put("appVersion", AppEnv.getVersionCode());
        map.put("roleId", RoleInfo.getRoleId());
        map.put("serverCode", RoleInfo.getServerCode());
        map.put("level", RoleInfo.getLevel());
        map.put("roleName", RoleInfo.getRoleName());
        map.put("passPort", ProductInfo.getPassport());
        map.put("itemCode", OrderInfo.getInstance().getItemCode());
        map.put("orderID", OrderInfo.getInstance().getOrderId());
        return map;
    }

    public void trackRegistration(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_description", AppEnv.getGameCode());
        bundle.putString("fb_search_string", RoleInfo.getServerCode());
        bundle.putString("fb_content_id", ProductInfo.getPassport());
        bundle.putString("fb_max_rating_value", RoleInfo.getRoleId());
        sendFacebookEvent(context, "fb_mobile_complete_registration", bundle);
        sendFirebaseEvent(context, "sign_up", null);
        sendAppsFlyerEventSimple(context, "af_register");
    }

    public void trackLevelUp(Context context, String level) {
        // Long.valueOf throws NumberFormatException for a non-numeric level such as "10a", and the
        // catch swallows it. The Facebook event has already been sent by then, so only Firebase
        // and AppsFlyer miss that level.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("fb_content_id", ProductInfo.getPassport());
            bundle.putString("fb_level", level);
            sendFacebookEvent(context, "fb_mobile_level_achieved", bundle);
            Bundle bundle2 = new Bundle();
            bundle2.putLong("level", Long.valueOf(level));
            sendFirebaseEvent(context, "level_up", bundle2);
            sendAppsFlyerEventSimple(context, "af_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackTutorialComplete(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_description", AppEnv.getGameCode());
        bundle.putString("fb_search_string", RoleInfo.getServerCode());
        bundle.putString("fb_content_id", ProductInfo.getPassport());
        bundle.putString("fb_max_rating_value", RoleInfo.getRoleId());
        sendFacebookEvent(context, "fb_mobile_tutorial_completion", bundle);
        sendFirebaseEventSimple(context, "tutorial_complete");
        sendAppsFlyerEventSimple(context, "af_tutorial_complete");
    }

    public void trackAchievementUnlock(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_description", AppEnv.getGameCode());
        sendFacebookEvent(context, "fb_mobile_achievement_unlocked", bundle);
        sendFirebaseEvent(context, "unlock_achievement", null);
        sendAppsFlyerEventSimple(context, "af_unlock_achievement");
    }

    /**
     * Only Facebook and AppsFlyer receive the purchase; Firebase is not called on this path.
     */
    public void trackPayment(Context context, String amount, Map map) {
        sendFacebookPurchase(context, amount);
        trackPurchaseAppsFlyer(context, amount);
    }

    public void trackEventWithParams(Context context, String event, Bundle bundle) {
        // The raw event name and bundle go to all three services unchanged, and AppsFlyer also
        // gets the common tracking fields.
        DebugLog.logDebug(event);
        sendAppsFlyerEvent(context, event, bundle);
        sendFacebookEvent(context, event, bundle);
        sendFirebaseEvent(context, event, bundle);
    }

    public void trackAddToCart(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", ProductInfo.getPassport());
        bundle.putString("fb_description", AppEnv.getGameCode());
        bundle.putString("fb_search_string", RoleInfo.getServerCode());
        bundle.putString("fb_max_rating_value", RoleInfo.getRoleId());
        bundle.putString("fb_content_type", OrderInfo.getInstance().getOrderId());
        sendFacebookEvent(context, "fb_mobile_add_to_cart", bundle);
        sendFirebaseEventSimple(context, "add_to_cart");
        sendAppsFlyerEventSimple(context, "af_add_to_cart");
    }

    public void trackLogin(Context context) {
        // A null context returns before any payload is built; the other track methods have no such
        // guard.
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", ProductInfo.getPassport());
        bundle.putString("fb_description", AppEnv.getGameCode());
        bundle.putString("fb_search_string", RoleInfo.getServerCode());
        bundle.putString("fb_max_rating_value", RoleInfo.getRoleId());
        sendFacebookEvent(context, "fb_mobile_achievement_unlocked", bundle);
        sendFirebaseEvent(context, "login", null);
        sendAppsFlyerEventSimple(context, "af_role_login");
    }

    public void trackPurchase(Context context, String money) {
        // The amount goes through trackPayment, so the same BigDecimal parse applies.
        trackPayment(context, money, null);
    }

    public void trackEvent2(Context context, String event) {
        // The event is sent with no parameters, but AppsFlyer still receives the
        // buildTrackingParams fields.
        trackEventWithParams(context, event, null);
    }

}

/*
 * Logs in as a guest keyed by a device id. loginInternal sends the id as both tag1 and tag2 with
 * isFirst=yes, and the reply gives a session id and an account id. Without saving, only the
 * session id goes to the caller. With saving, the reply's type and session id drive a SessionLogin
 * of type "mobile_fs", which saves the account with the device id as its password and fires a
 * "guest_success" event.
 */
package auth.login;

import android.app.Activity;
import android.text.TextUtils;

import app.network.BaseRequest;
import app.analytics.AnalyticsTracker;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import java.util.Map;

/**
 * 新游客登录
 */
public class GuestLogin extends BaseRequest {

    public Activity activity;

    /**
     * The type parameter T is not used by either method.
     */
    public interface GuestCallback<T> {

        void onSuccess(String response);

        void onError(String msg);
    }

    /**
     * Raw type. It is reset on every login, so the latest caller receives the results.
     */
    public GuestCallback callback;

    /**
     * 游客登录并请求sessionid，且账号不保存
     *
     * @param activity 当前所在的Activity
     * @param deviceID 设备id
     * @param callback 回调地址
     */
    public void login(final Activity activity, final String deviceID, final GuestCallback callback) {
        loginInternal(activity, deviceID, callback, false);
    }

    /**
     * 游客登录并请求sessionid，账号持久保存
     *
     * @param activity 当前所在的Activity
     * @param deviceID 设备id
     * @param callback 回调方法
     */
    public void loginAndSave(Activity activity, final String deviceID, final GuestCallback callback) {
        loginInternal(activity, deviceID, callback, true);
    }

    public void loginInternal(final Activity loginActivity, final String deviceID, final GuestCallback loginCallback,
                               final boolean isSaveAccount) {
        this.callback = loginCallback;
        this.activity = loginActivity;
        // A null or empty device id fails synchronously, before any request is sent.
        if (TextUtils.isEmpty(deviceID)) {
            notifyError("deviceID is null");
            return;
        }
        Map<String, String> paras = buildCommonParams();
        paras.put("isFirst", "yes");
        paras.put("tag1", deviceID);
        paras.put("tag2", deviceID);
        sendRequest(ApiServiceFactory.getInstance().createLoginApi().guestLogin(paras),
                new ApiCallback() {
                    @Override
                    public void onError(String msg) {
                        notifyError(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        String sessionId = JsonUtil.getValue(result, "sessionID");
                        String account = JsonUtil.getValue(result, "id");
                        // The two outcomes differ in what reaches onSuccess: the bare session id
                        // when not saving, and the full session-login reply when saving.
                        if (isSaveAccount) {
                            String outid = JsonUtil.getValue(result, "type");
                            startSession(outid, account, deviceID, sessionId);
                            return;
                        }
                        notifySuccess(sessionId);
                    }
                },
                "1400");
    }

    /**
     * loginInternal passes the device id as password, so that is what SessionLogin stores for
     * guest accounts.
     */
    public final void startSession(String outId, final String account, final String password, String sessionId) {
        new SessionLogin().requestSession("mobile_fs", outId, account, password, sessionId, new SessionLogin.ResultCallback() {
            @Override
            public void onSuccess(String res) {
                if (activity != null) {
                    AnalyticsTracker.getInstance().trackEvent2(activity, "guest_success");
                }
                notifySuccess(res);
            }

            @Override
            public void onError(String msg) {
                notifyError(msg);
            }
        });
    }

    public void notifySuccess(String res) {
        callback.onSuccess(res);
    }

    public void notifyError(String msg) {
        callback.onError(msg);
    }
}

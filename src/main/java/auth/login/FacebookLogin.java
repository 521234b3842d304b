/*
 * Runs a Facebook login, exchanges its token for a server session, and optionally completes a
 * SessionLogin. doLogin registers a listener and starts a read-permission login. The listener then
 * fetches the profile name with a Graph "me" request, and fetchSession sends the token to the
 * server. In interactive mode the reply's type and session id go to SessionLogin and an analytics
 * event fires on success; otherwise the raw server reply is returned. The host activity must
 * forward onActivityResult here, and callback is one shared field, so overlapping logins report to
 * the latest caller.
 */
package auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltero.lqsdk.R;

import app.network.BaseRequest;
import app.analytics.AnalyticsTracker;
import app.config.AppEnv;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * facebook登录类
 */

public class FacebookLogin extends BaseRequest {

    public Activity activity;

    public interface FacebookLoginCallback {

        void onSuccess(String response);

        void onError(String msg);
    }

    public FacebookLoginCallback callback;
    /**
     * Created anew in every doLogin. Until the first login it is null, and onActivityResult
     * ignores results.
     */
    public CallbackManager callbackManager;

    /**
     * Must be called from the host activity's onActivityResult, or the Facebook login result never
     * reaches the registered listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Facebook登录并请求sessionid
     *
     * @param callback 回调数据
     */
    public void login(Activity activity, final FacebookLoginCallback callback) {
        doLogin(activity, callback, true);
    }

    /**
     * This still calls logInWithReadPermissions. The false flag only stops the flow after the
     * server token exchange, so SessionLogin is skipped.
     */
    public void doLoginSilently(Activity activity, final FacebookLoginCallback callback) {
        doLogin(activity, callback, false);
    }

    public final void doLogin(Activity activity, FacebookLoginCallback callback, boolean isUserLogin) {
        this.callback = callback;
        this.activity = activity;
        if (FacebookSdk.isInitialized()) {
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A still-valid cached token is logged out first, so every call starts a new Facebook
            // login.
            if (accessToken != null && !accessToken.isExpired()) {
                LoginManager.getInstance().logOut();
            }
            callbackManager = CallbackManager.Factory.create();
            // The flag given here decides later, in fetchSession, whether SessionLogin is called.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginListener(isUserLogin));
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        } else {
            // callback was already set above, so this error reaches the current caller.
            notifyError("FacebookSdk not been initialized");
        }
    }

    private class FacebookLoginListener implements FacebookCallback<LoginResult> {

        /**
         * true for login() and false for doLoginSilently(). It is carried through the profile
         * request to fetchSession.
         */
        private final boolean interactive;

        public FacebookLoginListener(boolean interactive) {
            this.interactive = interactive;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            final String _accessToken = accessToken.getToken();
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new ProfileCallback(_accessToken));
            Bundle bundle = new Bundle();
            // Only id and name are requested. The name becomes the account name that SessionLogin
            // saves.
            bundle.putString("fields","id,name");
            request.setParameters(bundle);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            notifyError("user cancel");
        }

        @Override
        public void onError(FacebookException error) {
            notifyError(error.toString());
            // The error is reported first, then the Facebook login state is logged out.
            LoginManager.getInstance().logOut();
        }

        private class ProfileCallback implements GraphRequest.GraphJSONObjectCallback {

            private final String accessToken;

            public ProfileCallback(String accessToken) {
                this.accessToken = accessToken;
            }

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                String accountName = "";
                // The name is read from the response's JSON, not from the object argument. A
                // missing body or a missing name leaves it empty or null, which ends the flow with
                // an error.
                JSONObject data = response.getJSONObject();
                if (data != null) {
                    accountName = data.optString("name", null);
                }
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(accountName)) {
                    FacebookLogin.this.fetchSession(accountName, accessToken, interactive, callback);
                } else {
                    notifyError("get accessToken Failure");
                }
            }
        }
    }

    /**
     * 用Facebook的账号以及AccessToken请求sessionid，需要时再调用SessionLogin登录
     *
     * @param accessToken Facebook token
     * @param callback    回调地址
     */
    public void fetchSession(final String accountName, final String accessToken, final boolean interactive,
                              final FacebookLoginCallback callback) {
        this.callback = callback;
        // Sends the Facebook token plus the app id from resources. The reply carries the type and
        // sessionID used next.
        HashMap<String, String> params = buildCommonParams();
        params.put("access_token", accessToken);
        params.put("appid", AppEnv.getStringRes(R.string.facebook_app_id));
        params.put("tag", "redirect");
        // The trailing "1400" is passed to sendRequest with the call.
        sendRequest(ApiServiceFactory.getInstance().createPortApi().loginByToken(params),
                new ApiCallback() {
                    @Override
                    public void onError(String msg) {
                        notifyError(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        String sessionId = JsonUtil.getValue(result, "sessionID");
                        String outid = JsonUtil.getValue(result, "type");
                        // The two modes hand different strings to onSuccess: non-interactive calls
                        // report the raw server JSON, and interactive calls report the
                        // session-login reply.
                        if (interactive) {
                            loginWithFacebook(outid, accountName, accessToken, sessionId);
                        } else {
                            notifySuccess(result);
                        }
                    }
                },
                "1400");
    }

    public final void loginWithFacebook(String outId, final String accountName, final String accessToken,
                                   String sessionId) {
        // The Facebook account name and token are passed as account and password, which
        // SessionLogin saves under login type "facebook".
        new SessionLogin().requestSession("facebook", outId, accountName, accessToken, sessionId, new SessionLogin.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // activity is null only if no doLogin ran on this instance, for example when
                // fetchSession was called directly.
                if (activity != null) {
                    AnalyticsTracker.getInstance().trackEvent2(activity, "fb_login_success");
                }
                notifySuccess(result);
            }

            @Override
            public void onError(String msg) {
                notifyError(msg);
            }
        });
    }

    /**
     * callback must already be set. Every entry point sets it before any request starts.
     */
    public void notifySuccess(String result) {
        callback.onSuccess(result);
    }

    public void notifyError(String msg) {
        callback.onError(msg);
    }
}

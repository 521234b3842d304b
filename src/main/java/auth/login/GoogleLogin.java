/*
 * Runs Google sign-in and exchanges the resulting id token for a server session. login builds
 * options that request an id token for the web client id plus the email, then starts the sign-in
 * activity. The host must pass the result to onActivityResult, which derives the interactive flag
 * from the request code. handleSignInResult checks the account, and fetchSession posts the token;
 * interactive results continue into SessionLogin with type "google", while others return the raw
 * server reply.
 */
package auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.network.BaseRequest;
import app.analytics.AnalyticsTracker;
import app.config.AppEnv;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import java.util.HashMap;

/**
 * Google登录类
 */
public class GoogleLogin extends BaseRequest {

    public Activity activity;

    public interface GoogleCallback {

        void onSuccess(String response);

        void onError(String msg);
    }

    public GoogleCallback callback;
    /**
     * The two request codes carry the interactive flag across the activity round trip. 1000
     * continues into SessionLogin, and 1001 stops after the server exchange.
     */
    public int signInRequestCode = 1000;
    public int fallbackRequestCode = 1001;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every forwarded result is parsed, and any code other than signInRequestCode counts as
        // non-interactive. The host should therefore forward only this sign-in's results.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task, signInRequestCode == requestCode);
    }

    /**
     * Google登录并请求sessionid
     *
     * @param activity    发起登录的Activity
     * @param interactive 是否继续请求登录信息
     * @param callback    回调地址
     */
    public void login(Activity activity, boolean interactive, final GoogleCallback callback) {
        this.callback = callback;
        this.activity = activity;
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(getWebClientId());
        builder.requestEmail();
        GoogleSignInOptions options = builder.build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(AppEnv.getAppContext(), options);
        // An empty web client id ends the flow with an error instead of starting sign-in.
        if (googleSignInClient != null && !TextUtils.isEmpty(getWebClientId())) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // For example, login(activity, true, cb) starts with code 1000, so onActivityResult
            // later calls handleSignInResult(task, true).
            activity.startActivityForResult(signInIntent, interactive ? signInRequestCode : fallbackRequestCode);
        } else {
            notifyError("default_web_client_id is null");
        }
    }

    /**
     * The string resource is looked up by name at runtime, so a missing resource yields an empty
     * string instead of a build error.
     */
    public final String getWebClientId() {
        String clientId = "";
        try {
            Context context = AppEnv.getAppContext();
            clientId = AppEnv.getStringRes(context.getResources().getIdentifier("default_web_client_id", "string", AppEnv.getPackageName()));
        } catch (Exception e) {
            // 资源不存在时返回空字符串
        }
        return clientId;
    }

    public final void handleSignInResult(Task<GoogleSignInAccount> completedTask, boolean interactive) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Both the Google account id and the id token must be present. Otherwise the caller
            // gets an empty error message.
            if (account != null && !TextUtils.isEmpty(account.getId())
                    && !TextUtils.isEmpty(account.getIdToken())) {
                fetchSession(account.getId(), account.getIdToken(), interactive);
            } else {
                notifyError("");
            }
        } catch (ApiException e) {
            notifyError(e.toString());
        }
    }

    /**
     * The Google account id and id token become the account and password that SessionLogin saves.
     * callback is set only by login(), so login() must have run on this instance first.
     */
    public final void fetchSession(final String userId, final String accessToken, final boolean interactive) {
        HashMap<String, String> params = buildCommonParams();
        params.put("access_token", accessToken);
        params.put("tag", "redirect");
        sendRequest(ApiServiceFactory.getInstance().createPortApi().loginByGoogle(params),
                new ApiCallback() {
                    @Override
                    public void onError(String msg) {
                        notifyError(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // type and sessionID are read only when continuing, since the
                        // non-interactive path returns the whole reply.
                        if (interactive) {
                            String outid = JsonUtil.getValue(result, "type");
                            String sessionId = JsonUtil.getValue(result, "sessionID");
                            new SessionLogin().requestSession("google", outid, userId, accessToken, sessionId, new SessionLogin.ResultCallback() {
                                @Override
                                public void onError(String msg) {
                                    notifyError(msg);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    // activity is null only if login() was never called on this
                                    // instance.
                                    if (activity != null) {
                                        AnalyticsTracker.getInstance().trackEvent2(activity, "google_login_success");
                                    }
                                    notifySuccess(result);
                                }
                            });
                        } else {
                            notifySuccess(result);
                        }
                    }
                },
                "1400");
    }

    public void notifySuccess(String result) {
        callback.onSuccess(result);
    }

    public void notifyError(String msg) {
        callback.onError(msg);
    }
}

/*
 * Logs in with a username and password in two network steps. The password request returns a type
 * and a session id, which go to SessionLogin.requestSession with login type "platform". The
 * caller's LoginCallback gets either the final session-login result or the first error from either
 * step.
 */
package auth.login;

import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import java.util.Map;

/**
 * 账号登录
 */
public class AccountLogin extends BaseRequest {

    /**
     * Read inside the async callbacks rather than captured, so a second login() on the same
     * instance sends the first request's results to the newer callback.
     */
    public LoginCallback callback;


    public interface LoginCallback {
        void onSuccess(String response);

        void onFailure(String msg);
    }

    /**
     * 账号登录：通过指定账号密码获取登录信息
     *
     * @param username 账号
     * @param password 密码
     * @param callback Login回调地址
     */
    public void login(final String username, final String password, LoginCallback callback) {
        this.callback = callback;
        // Common parameters from BaseRequest are extended with the credentials and fixed siteCode,
        // t, ck and ismobile values.
        Map<String, String> params = buildCommonParams();
        params.put("username", username);
        params.put("password", password);
        params.put("siteCode", "lunplay");
        params.put("t", "1378215459501");
        params.put("ck", "CK_PLACEHOLDER");
        params.put("ismobile", "yes");
        // The trailing "1000" is passed to BaseRequest.sendRequest along with the call.
        sendRequest(ApiServiceFactory.getInstance().createLoginApi().loginWithPassword(params),
                new ApiCallback() {

                    @Override
                    public void onError(String msg) {
                        AccountLogin.this.callback.onFailure(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // "type" becomes the outId for the session login. The username and
                        // password are handed on as well, and SessionLogin saves them as the
                        // account.
                        String outid = JsonUtil.getValue(result, "type");
                        String sessionID = JsonUtil.getValue(result, "sessionID");
                        // 还需要用口令方式登录
                        new SessionLogin().requestSession("platform", outid, username, password, sessionID, new SessionLogin.ResultCallback() {

                            @Override
                            public void onSuccess(String result) {
                                AccountLogin.this.callback.onSuccess(result);
                            }

                            @Override
                            public void onError(String msg) {
                                AccountLogin.this.callback.onFailure(msg);
                            }
                        });
                    }
                },
                "1000");
    }
}

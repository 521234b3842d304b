/*
 * Both calls send the session ID under SessionID_LP to the same upgradeAccount endpoint. upgrade
 * sends only the session and reads isBundled; bind adds the username, password and email and reads
 * msg. Errors reach the caller as the error text.
 */
package sdk.core.internal.service.account.upgrade;

import app.account.register.AccountRegister;
import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import java.util.Map;

/**
 * Asks whether the account of a session (guest, Facebook or Google) is bound to a platform
 * account, and binds one to it.
 */
public class UpgradeService extends BaseRequest {

    public interface UpgradeCallback {
        void onResult(boolean isBundled);

        void onError(String error);
    }

    public void upgrade(String sessionId, final UpgradeCallback callback) {
        Map<String, String> params = buildCommonParams();
        params.put("SessionID_LP", sessionId);
        sendRequest(ApiServiceFactory.getInstance().createLoginApi().upgradeAccount(params),
                new ApiCallback() {
                    @Override
                    public void onError(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Only text equal to "true" counts as bound, whether the reply holds a
                        // boolean or a string. A missing key or unreadable JSON gives "" and so
                        // false.
                        callback.onResult("true".equals(JsonUtil.getValue(result, "isBundled")));
                    }
                },
                "1000");
    }

    public void bind(String sessionId, String username, String password, String email,
                     final AccountRegister.ResultListener listener) {
        Map<String, String> params = buildCommonParams();
        params.put("SessionID_LP", sessionId);
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        // bind and upgrade use the same endpoint and differ only in the parameters sent.
        sendRequest(ApiServiceFactory.getInstance().createLoginApi().upgradeAccount(params),
                new ApiCallback() {
                    @Override
                    public void onError(String msg) {
                        // The message slot is null and the error text goes third, which is how
                        // LQBindActivity reads the result.
                        listener.onResult(false, null, msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        listener.onResult(true, JsonUtil.getValue(result, "msg"), null);
                    }
                },
                "1000");
    }
}

/*
 * Adds the user name and the old and new passwords to the common request parameters. It reports
 * the server's answer through ChangeCallback: on success with the reply's msg, on error with the
 * error text and a null message.
 */
package sdk.core.internal.logic.account.password;

import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import java.util.Map;

/**
 * Changes a platform account's password; the server checks the old one.
 */
public class PasswordChangeAction extends BaseRequest {

    public interface ChangeCallback {
        void onResult(boolean success, String message, String errorMessage);
    }

    public void changePassword(String username, String oldPassword, String newPassword,
                               String confirmPassword, final ChangeCallback callback) {
        Map<String, String> params = buildCommonParams();
        params.put("username", username);
        // The old password goes under the key "password"; confirmPassword is not sent.
        params.put("password", oldPassword);
        params.put("newPassword", newPassword);
        sendRequest(ApiServiceFactory.getInstance().createLoginApi().changePassword(params),
                new ApiCallback() {
                    @Override
                    public void onError(String msg) {
                        callback.onResult(false, null, msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The message is "" when the reply has no msg key.
                        callback.onResult(true, JsonUtil.getValue(result, "msg"), null);
                    }
                },
                "1000");
    }
}

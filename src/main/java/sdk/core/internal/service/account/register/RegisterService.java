/*
 * Registration runs in two steps. First it validates the input and sends the username, password
 * and email; then, on a successful reply, it logs the same account in through AccountLogin. The
 * constructor's RegisterCallback hears success only after both steps. On failure it gets the
 * account name and the error from whichever step failed.
 */
package sdk.core.internal.service.account.register;

import android.app.Activity;

import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.util.InputValidator;
import auth.login.AccountLogin;

import java.util.Map;

/**
 * Registers a platform account and then logs it in through AccountLogin.
 */
public class RegisterService extends BaseRequest {

    public interface RegisterCallback {
        void onRegisterResult(boolean success, String account, String error);
    }

    public RegisterCallback callback;

    public RegisterService(RegisterCallback callback) {
        this.callback = callback;
    }

    /**
     * InputValidator shows what is wrong with the input; the account name serves as the
     * nickname that it checks.
     */
    public void register(Activity activity, final String username, final String password,
                         String confirmPassword, String email) {
        if (!InputValidator.validateRegisterInput(username, password, confirmPassword, username, email)) {
            // The error is null on this path, since the validator has already shown what is wrong.
            callback.onRegisterResult(false, username, null);
            return;
        }
        Map<String, String> params = buildCommonParams();
        params.put("username", username);
        params.put("password", password);
        // confirmPassword is only checked locally and is not sent.
        params.put("email", email);
        sendRequest(ApiServiceFactory.getInstance().createLoginApi().register(params),
                new ApiCallback() {
                    @Override
                    public void onError(String msg) {
                        callback.onRegisterResult(false, username, msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The reply body is not read. Registration counts as done once the request
                        // succeeds, and the result then waits on the login.
                        new AccountLogin().login(username, password, new AccountLogin.LoginCallback() {
                            @Override
                            public void onSuccess(String response) {
                                callback.onRegisterResult(true, username, null);
                            }

                            @Override
                            public void onFailure(String msg) {
                                // A registered account whose login fails is still reported as a
                                // failure, with the login's message.
                                callback.onRegisterResult(false, username, msg);
                            }
                        });
                    }
                },
                "1000");
    }
}

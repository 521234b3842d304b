/*
 * Sends a password-reset request for a username and email and reports the outcome once to the
 * ResultListener given at construction. The request map starts from BaseRequest's common
 * parameters, and the user fields are added to it. sendRequest runs the login API call, and its
 * callback routes to reportSuccess or reportFailure.
 */
package app.account.register;

import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import java.util.HashMap;

public class AccountRegister extends BaseRequest {

    public interface ResultListener {
        /**
         * success true comes with message set and errorMessage null; success false comes with
         * message null and errorMessage set. The two report methods keep that pairing.
         */
        void onResult(boolean success, String message, String errorMessage);
    }

    public ResultListener listener;

    public AccountRegister(ResultListener listener) {
        this.listener = listener;
    }

    public void reportFailure(String errorMessage) {
        listener.onResult(false, null, errorMessage);
    }

    public void requestPasswordReset(String username, String email) {
        HashMap<String, String> params = buildCommonParams();
        params.put("username", username);
        params.put("email", email);
        params.put("isIPGame", "n");

        sendRequest(ApiServiceFactory.getInstance().createLoginApi().requestPasswordReset(params),
                new ApiCallback() {
                    @Override
                    public void onError(String s) {
                        reportFailure(s);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Only the "msg" field of the response body reaches the listener as the
                        // success message.
                        String resultMessage = JsonUtil.getValue(data, "msg");
                        reportSuccess(resultMessage);
                    }
                },
                "1020");
    }

    public void reportSuccess(String message) {
        listener.onResult(true, message, null);
    }


}

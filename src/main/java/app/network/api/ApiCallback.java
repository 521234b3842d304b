/*
 * Turns a Retrofit response into one of two outcomes: onSuccess with the raw body text, or onError
 * with a message. A successful HTTP response is parsed as JSON under a lock on ApiRequest.class.
 * If the JSON has a non-null "code" and expected codes were set, only a matching code counts as
 * success, and any other code reports the "msg" field. HTTP error statuses, transport failures and
 * exceptions raised during handling all go through handleError.
 */
package app.network.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class ApiCallback implements Callback<ResponseBody> {
    public String[] expectedCodes;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // A null body or text that is not JSON throws here or below, and the catch reports
                // it as the exception's toString.
                String body = response.body().string();
                synchronized (ApiRequest.class) {
                    JSONObject json = new JSONObject(body);
                    if(!json.isNull("code")) {
                        String responseCode = json.getString("code");
                        String[] expectedCodes = getExpectedCodes();
                        // A null or empty list accepts any code. Example: with expected {"1","2"}
                        // and a response code of "3", no match is found and handleError gets the
                        // "msg" text.
                        if(expectedCodes != null && expectedCodes.length > 0) {
                            boolean isMatched = false;

                            for(String code: expectedCodes) {
                                if(code.equals(responseCode)) {
                                    isMatched = true;
                                    break;
                                }
                            }

                            if(isMatched) {
                                handleSuccess(body);
                            } else {
                                // If "msg" is absent, getString throws and the catch reports the
                                // exception text instead.
                                String error = json.getString("msg");
                                handleError(error);
                            }
                        } else {
                            handleSuccess(body);
                        }
                    } else {
                        handleSuccess(body);
                    }
                }
            } catch (Exception exception) {
                // Exceptions thrown from onSuccess or onError inside the try also land here, so
                // handleError can follow an already handled call.
                exception.printStackTrace();
                handleError(exception.toString());
            }
        } else {
            handleError(response.message());
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        handleError(throwable.getMessage());
    }

    public void handleError(String error) {
        onError(error);
    }

    public void setExpectedCodes(String... expectedCodes) {
        this.expectedCodes = expectedCodes;
    }

    public String[] getExpectedCodes() {
        return expectedCodes;
    }

    public abstract void onError(String error);

    public void handleSuccess(String response) {
        onSuccess(response);
    }

    public abstract void onSuccess(String response);
}

/*
 * Base for request classes. It builds the shared query parameters from AppEnv and sends Retrofit
 * calls in one of two ways. sendRequest wraps the call in an ApiRequest that checks expected
 * result codes. enqueue hands the call straight to Retrofit with a plain Callback.
 */
package app.network;

import app.config.AppEnv;
import app.network.api.ApiCallback;
import app.network.api.ApiRequest;

import retrofit2.Call;
import retrofit2.Callback;

import java.util.HashMap;

import okhttp3.ResponseBody;

public abstract class BaseRequest {

    /**
     * Returns a new map on each call, so a subclass can add its own entries without touching other
     * requests.
     */
    public HashMap<String, String> buildCommonParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("gameCode", AppEnv.getGameCode());
        map.put("siteCode", AppEnv.getAppKey());
        map.put("os", AppEnv.getPlatform());
        map.put("language", AppEnv.getLanguage());
        map.put("packageName", AppEnv.getPackageName());
        map.put("packageVersion", AppEnv.getVersionCode());
        return map;
    }

    /**
     * The varargs codes may be empty. They are passed unchanged to the ApiRequest, which runs the
     * call and reports to callback.
     */
    public void sendRequest(Call<ResponseBody> call, ApiCallback callback, String ... codes) {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.setCallback(callback);
        builder.setExpectedCodes(codes);
        builder.setCall(call);
        ApiRequest request = builder.build();
        request.execute();
    }

    public void enqueue(Call<ResponseBody> call, Callback<ResponseBody> callback) {

        // Runs asynchronously through Retrofit itself and skips ApiRequest, so no expected-code
        // handling applies.
        call.enqueue(callback);

    }
}

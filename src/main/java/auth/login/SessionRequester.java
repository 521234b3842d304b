/*
 * Gets the user's usable points with two chained async calls. SessionFetcher first obtains a fresh
 * session id, then the id is posted with app environment fields to the points API. A reply with
 * code "1000" yields the usepoint field from the nested user object. A failure in either step
 * reaches the caller's onError.
 */
package auth.login;

import app.config.AppEnv;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 可用点数请求类
 */
public class SessionRequester {

    public interface UsePointCallback {
        void onSuccess(String resultMsg);

        void onError(String errorMsg);
    }

    /**
     * 获取可用点数
     *
     * @param callback 获取可用点数回调
     */
    public void fetchPoints(UsePointCallback callback) {
        // Each call builds its own fetcher and wrapper, so concurrent calls do not share a
        // callback.
        new SessionFetcher().fetch(new SessionRequestCallback(callback));
    }

    /**
     * Adapts the session step. A session error is passed straight through, and a session id starts
     * the points request.
     */
    private class SessionRequestCallback implements SessionFetcher.SessionCallback {

        private final UsePointCallback callback;

        public SessionRequestCallback(UsePointCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String sessionId) {
            Map<String, String> param = new HashMap<>();
            param.put("SessionID_LP", sessionId);
            param.put("gameCode", AppEnv.getGameCode());
            // The value is the same app key that SessionFetcher sends, under the key "siteCode"
            // instead of "sitecode".
            param.put("siteCode", AppEnv.getAppKey());
            param.put("os", AppEnv.getPlatform());
            param.put("language", AppEnv.getLanguage());
            param.put("packageName", AppEnv.getPackageName());
            param.put("packageVersion", AppEnv.getVersionCode());
            ApiServiceFactory.getInstance().createLoginApi().getPoints(param).enqueue(new PointsResponseCallback());
        }

        @Override
        public void onError(String error) {
            callback.onError(error);
        }

        private class PointsResponseCallback implements Callback<ResponseBody> {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseJsonString = response.body().string();
                        if ("1000".equals(JsonUtil.getValue(responseJsonString, "code"))) {
                            String user = JsonUtil.getValue(responseJsonString, "user");
                            // user is itself JSON. For example,
                            // {"code":"1000","user":{"usepoint":"50"}} gives "50" to onSuccess.
                            String usePoint = JsonUtil.getValue(user, "usepoint");
                            callback.onSuccess(usePoint);
                        } else {
                            callback.onError(JsonUtil.getValue(responseJsonString, "msg"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }
                } else {
                    // For an HTTP error status, the status message is passed on.
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        }
    }
}

/*
 * Requests a fresh session id from the login API. It uses the passport, timestamp and ck that
 * SessionLogin stores in ProductInfo, together with app environment fields. The Retrofit call is
 * queued asynchronously. A reply counts as success only when HTTP succeeds and its JSON code is
 * "1000"; every other outcome, including transport failure and body read errors, goes to onError
 * with a message.
 */
package auth.login;

import app.model.ProductInfo;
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
 * Session获取辅助类
 */
public class SessionFetcher {

    public interface SessionCallback {
        void onSuccess(String sessionId);

        void onError(String error);
    }

    /**
     * The anonymous callback reads this field, so calling fetch again before the reply arrives
     * sends both replies to the newer callback.
     */
    public SessionCallback callback;

    /**
     * 获取session
     *
     * @param callback 获取session后的回调
     */
    public void fetch(SessionCallback callback) {
        this.callback = callback;
        Map<String, String> param = new HashMap<>();
        param.put("passport", ProductInfo.getPassport());
        param.put("t", ProductInfo.getTimestamp());
        param.put("ck", ProductInfo.getCk());
        param.put("gameCode", AppEnv.getGameCode());
        // Here sitecode is the app key from AppEnv, not the site code that ProductInfo holds.
        param.put("sitecode", AppEnv.getAppKey());
        param.put("os", AppEnv.getPlatform());
        param.put("language", AppEnv.getLanguage());
        param.put("packageName", AppEnv.getPackageName());
        param.put("packageVersion", AppEnv.getVersionCode());
        ApiServiceFactory.getInstance().createLoginApi().fetchSession(param).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body once. An IOException from it is reported
                        // through onError.
                        String responseJsonString = response.body().string();
                        // With the literal first, a missing code compares as unequal instead of
                        // throwing, and the reply's msg is reported.
                        if ("1000".equals(JsonUtil.getValue(responseJsonString, "code"))) {
                            String sessionId = JsonUtil.getValue(responseJsonString, "sessionID");
                            SessionFetcher.this.callback.onSuccess(sessionId);
                        } else {
                            SessionFetcher.this.callback.onError(JsonUtil.getValue(responseJsonString, "msg"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        SessionFetcher.this.callback.onError(e.getMessage());
                    }
                } else {
                    // For an HTTP error status, only the status message is passed on, not the
                    // body.
                    SessionFetcher.this.callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                SessionFetcher.this.callback.onError(t.getMessage());
            }
        });
    }
}

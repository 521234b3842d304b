package auth.login;

import app.config.AppEnv;
import app.network.api.ApiServiceFactory;
import sdk.internal.core.util.ResponseParser;

import e.b_2;
import e.d_2;
import e.r;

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
        new SessionFetcher().fetch(new SessionRequestCallback(callback));
    }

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
            param.put("siteCode", AppEnv.getAppKey());
            param.put("os", AppEnv.getPlatform());
            param.put("language", AppEnv.getLanguage());
            param.put("packageName", AppEnv.getPackageName());
            param.put("packageVersion", AppEnv.getVersionCode());
            ApiServiceFactory.getInstance().createLoginApi().getPoints(param).I(new PointsResponseCallback());
        }

        @Override
        public void onError(String error) {
            callback.onError(error);
        }

        private class PointsResponseCallback implements d_2<ResponseBody> {

            @Override
            public void a(b_2<ResponseBody> call, r<ResponseBody> response) {
                if (response.d()) {
                    try {
                        String responseJsonString = response.a().string();
                        if ("1000".equals(ResponseParser.getValue(responseJsonString, "code"))) {
                            String user = ResponseParser.getValue(responseJsonString, "user");
                            String usePoint = ResponseParser.getValue(user, "usepoint");
                            callback.onSuccess(usePoint);
                        } else {
                            callback.onError(ResponseParser.getValue(responseJsonString, "msg"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }
                } else {
                    callback.onError(response.e());
                }
            }

            @Override
            public void b(b_2<ResponseBody> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        }
    }
}

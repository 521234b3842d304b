package auth.login;

import sdk.internal.core.model.ProductInfo;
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
 * Session获取辅助类
 */
public class SessionFetcher {

    public interface SessionCallback {
        void onSuccess(String sessionId);

        void onError(String error);
    }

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
        param.put("sitecode", AppEnv.getAppKey());
        param.put("os", AppEnv.getPlatform());
        param.put("language", AppEnv.getLanguage());
        param.put("packageName", AppEnv.getPackageName());
        param.put("packageVersion", AppEnv.getVersionCode());
        ApiServiceFactory.getInstance().createLoginApi().fetchSession(param).I(new d_2<ResponseBody>() {
            @Override
            public void a(b_2<ResponseBody> call, r<ResponseBody> response) {
                if (response.d()) {
                    try {
                        String responseJsonString = response.a().string();
                        if ("1000".equals(ResponseParser.getValue(responseJsonString, "code"))) {
                            String sessionId = ResponseParser.getValue(responseJsonString, "sessionID");
                            SessionFetcher.this.callback.onSuccess(sessionId);
                        } else {
                            SessionFetcher.this.callback.onError(ResponseParser.getValue(responseJsonString, "msg"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        SessionFetcher.this.callback.onError(e.getMessage());
                    }
                } else {
                    SessionFetcher.this.callback.onError(response.e());
                }
            }

            @Override
            public void b(b_2<ResponseBody> call, Throwable t) {
                SessionFetcher.this.callback.onError(t.getMessage());
            }
        });
    }
}

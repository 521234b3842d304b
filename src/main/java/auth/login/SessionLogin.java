/*
 * Final step shared by every login type. It sends the type and session id from the earlier login
 * to the session API, then splits the reply into a cache part and a game part. The cache ck, t and
 * sitecode plus the passport go into ProductInfo for later session fetches, and the game part
 * becomes the LoginResultInfo given to the LoginCallback registered in SessionHolder. After the
 * caller is notified, the account is saved, missed orders are resent and all activities are
 * finished, in that order.
 */
package auth.login;

import app.network.BaseRequest;
import app.log.DebugLog;
import app.model.AccountInfo;
import app.model.ProductInfo;
import app.analytics.AnalyticsTracker;
import app.storage.AccountDao;
import app.config.AppEnv;
import app.billing.MissOrderManager;
import session.state.SessionHolder;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;

import com.eltero.lqsdk.api.APP;
import com.eltero.lqsdk.api.LoginResultInfo;

import java.util.HashMap;

/**
 * sessionId登录类
 */

public class SessionLogin extends BaseRequest {

    public interface ResultCallback<T> {
        void onSuccess(String response);

        void onError(String msg);
    }

    /**
     * Raw type, set per request. Every caller in this package creates a new SessionLogin for each
     * request.
     */
    public ResultCallback callback;

    /**
     * sessionId登录，其他登录方式成功后用sessionId请求登录信息数据
     *
     * @param loginType   登录方式
     * @param outId       登录返回的type
     * @param sessionId   登录返回的sessionId
     * @param callback    回调地址
     */
    public void requestSession(String loginType, String outId, final String account, final String password,
                               String sessionId, final ResultCallback callback) {
        this.callback = callback;
        HashMap<String, String> param = buildCommonParams();

        param.put("sitecode", AppEnv.getAppKey());
        param.put("type", outId);
        param.put("SessionID_LP", sessionId);
        // The trailing "1406" is passed to sendRequest with the call.
        sendRequest(ApiServiceFactory.getInstance().createLoginApi().getSession(param),
                new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        String toCacheInfo = JsonUtil.getValue(result, "toCacheInfo");
                        String toGameInfo = JsonUtil.getValue(result, "toGameInfo");

                        // Both nested objects use the same keys ck, t and sitecode, so they are
                        // read separately. The cache values go to ProductInfo and the game values
                        // go to the LoginResultInfo.
                        String cacheCk = JsonUtil.getValue(toCacheInfo, "ck");
                        String cacheTimestamp = JsonUtil.getValue(toCacheInfo, "t");
                        String cacheSiteCode = JsonUtil.getValue(toCacheInfo, "sitecode");

                        String gameCk = JsonUtil.getValue(toGameInfo, "ck");
                        String gameTimestamp = JsonUtil.getValue(toGameInfo, "t");
                        String passport = JsonUtil.getValue(toGameInfo, "passport");

                        // 指定的passport开启SDK调试日志
                        if (passport.endsWith("462675") || passport.endsWith("5040008")) {
                            DebugLog.setDebugEnabled(true);
                        }

                        String gameSiteCode = JsonUtil.getValue(toGameInfo, "sitecode");

                        // These are stored before the caller is notified, so a SessionFetcher
                        // started from onSuccess already sends the new passport and ck.
                        ProductInfo.setPassport(passport);
                        ProductInfo.setTimestamp(cacheTimestamp);
                        ProductInfo.setSiteCode(cacheSiteCode);
                        ProductInfo.setCk(cacheCk);

                        LoginResultInfo loginResultInfo = new LoginResultInfo();
                        loginResultInfo.setLoginInfo(passport, gameCk, gameTimestamp, gameSiteCode, 1);

                        // 回调平台商，SDK登录成功
                        if (SessionHolder.getInstance().getLoginInfo() != null) {
                            SessionHolder.getInstance().getLoginInfo().onLoginSuccess(loginResultInfo);
                            AnalyticsTracker.getInstance().trackEvent2(AppEnv.getAppContext(), "lqsdklogin_end");
                        }
                        // The caller is notified before the account is saved and orders are
                        // resent, so code in onSuccess runs before those steps.
                        notifySuccess(result);

                        // 保存账号
                        AccountDao.getInstance().saveAccount(new AccountInfo(loginType, account, password));

                        //重发未完成订单
                        MissOrderManager missOrderManager = new MissOrderManager();
                        missOrderManager.resendMissedOrders();

                        // Runs last, after the missed-order resend has been started.
                        APP.finishAllActivity();
                    }

                    @Override
                    public void onError(String msg) {
                        notifyError(msg);
                    }
                },
                "1406");
    }

    public void notifySuccess(String result) {
        callback.onSuccess(result);
    }

    public void notifyError(String msg) {
        callback.onError(msg);
    }
}

/*
 * Holds the login, pay and share callbacks in static fields behind a lazily created singleton, so
 * every instance reads and writes the same values. The constructor clears all four fields, so the
 * stored callbacks last only until another SessionHolder is constructed.
 */
package session.state;

import com.eltero.lqsdk.api.LoginCallback;
import com.eltero.lqsdk.api.PayCallback;
import com.eltero.lqsdk.api.ShareCallback;

public class SessionHolder {
    public static SessionHolder instance = null; // 单例
    public static LoginCallback loginInfo = null;
    public static PayCallback config = null;
    public static ShareCallback callback = null;

    // 新建实例时清空已保存的状态
    public SessionHolder() {
        // getInstance constructs only when instance is null, so this reset runs on first use. A
        // direct new SessionHolder() also wipes every registered callback and the singleton
        // reference.
        instance = null;
        loginInfo = null;
        config = null;
        callback = null;
    }

    /**
     * Returns the same holder until a constructor call clears instance.
     */
    public static SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    public void setConfig(PayCallback config) {
        SessionHolder.config = config;
    }

    public void setCallback(ShareCallback callback) {
        SessionHolder.callback = callback;
    }

    public void setLoginInfo(LoginCallback loginInfo) {
        SessionHolder.loginInfo = loginInfo;
    }

    public PayCallback getConfig() {
        return config;
    }

    public ShareCallback getCallback() {
        return SessionHolder.callback;
    }

    /**
     * SessionLogin reads this on each successful login. A null result means no platform callback
     * has been registered.
     */
    public LoginCallback getLoginInfo() {
        return SessionHolder.loginInfo;
    }
}

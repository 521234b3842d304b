package com.eltero.lqsdk.api;

/**
 * A single-method callback that receives the LoginResultInfo after a successful login.
 */
public interface LoginCallback {
    void onLoginSuccess(LoginResultInfo info);
}

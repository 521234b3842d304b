package com.eltero.lqsdk.api;

/**
 * A single-method callback for payment success; SdkFacade.pay stores it through
 * SessionHolder.setConfig.
 */
public interface PayCallback {
    void onPaySuccess();
}

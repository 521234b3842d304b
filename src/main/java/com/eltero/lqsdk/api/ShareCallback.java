package com.eltero.lqsdk.api;

/**
 * Receives the outcome of a share from FacebookShareActivity: success, an error with its message,
 * or cancel.
 */
public interface ShareCallback {
    void onShareSuccess();
    void onShareError(String msg);
    void onShareCancel();
}

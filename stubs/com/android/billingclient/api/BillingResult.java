/* Stand-in for Google Play Billing's result object (not served here): a response code and a debug message. */
package com.android.billingclient.api;

public final class BillingResult {

    private final int code;
    private final String message;

    BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** 0 ok, 1 user canceled, 4 item unavailable, ... */
    public int getResponseCode() {
        return code;
    }

    /** "" when ok. */
    public String getDebugMessage() {
        return message;
    }
}

/* Stand-in for Google Play Billing's result object (not served here): a response code and a debug message. */
package com.android.billingclient.api;

public final class e_2 {

    private final int code;
    private final String message;

    e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Response code: 0 ok, 1 user canceled, 4 item unavailable, ... */
    public int b() {
        return code;
    }

    /** Debug message ("" when ok). */
    public String a() {
        return message;
    }
}

/* Stand-in for Google Play services' API exception (not served here): a failure with a status code, e.g. 12501 = sign-in cancelled. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int SIGN_IN_CANCELLED = 12501;

    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": " + (statusCode == SIGN_IN_CANCELLED ? "sign-in cancelled" : "error"));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

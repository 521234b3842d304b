/* Stand-in for the Facebook SDK's access token (not served here): a token string plus the account it was issued to; never expires. */
package com.facebook;

public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final String userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    /** Null when signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or, with null, clears) the current token; used by the login stand-in. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Stand-in tokens never expire. */
    public boolean isExpired() {
        return false;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}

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

    /** The current token, or null when signed out. */
    public static AccessToken g() {
        return current;
    }

    /** Sets (or, with null, clears) the current token; used by the login stand-in. */
    public static void setCurrent(AccessToken token) {
        current = token;
    }

    /** Whether the token has expired: stand-in tokens never do. */
    public boolean t() {
        return false;
    }

    /** The token string. */
    public String q() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}

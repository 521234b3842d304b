package com.eltero.lqsdk.api;

/**
 * A plain holder for the four strings a login produces: passport, cookie, token and site code.
 */
public class LoginResultInfo {
    public String cookie;
    public String passport;
    public String siteCode;
    public String token;

    public String getCookie() {
        return this.cookie;
    }

    public String getPassport() {
        return this.passport;
    }

    public String getSiteCode() {
        return this.siteCode;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Arguments arrive in the order passport, cookie, token, siteCode, which is not the field
     * order; each one is stored in the field of the same name.
     */
    public void setLoginInfo(String passport, String cookie, String token, String siteCode, int csnft) {
        this.token = token;
        this.passport = passport;
        this.cookie = cookie;
        this.siteCode = siteCode;
    }

    /**
     * Prints the fields under the short labels mSiteCode, t, passport and ck.
     */
    public String toString() {
        return "LQLoginResultInfo{mSiteCode='" + this.siteCode + "', t='" + this.token + "', passport='" + this.passport + "', ck='" + this.cookie + "'}";
    }
}

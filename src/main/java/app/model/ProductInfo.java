/*
 * Holds the session values in static fields, so every caller shares one set and each login's
 * setters overwrite the last.
 */
package app.model;

/**
 * The logged-in player's platform passport and the cache ck, t and site code of the last session
 * login. SessionFetcher sends them back to get a new session.
 */
public class ProductInfo {
    /**
     * Each field is null until its setter runs.
     */
    public static String passport;
    public static String timestamp;
    public static String ck;
    public static String siteCode;

    public static String getPassport() {
        return passport;
    }

    public static void setPassport(String passport) {
        ProductInfo.passport = passport;
    }

    public static String getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(String timestamp) {
        ProductInfo.timestamp = timestamp;
    }

    public static String getCk() {
        return ck;
    }

    public static void setCk(String ck) {
        ProductInfo.ck = ck;
    }

    public static void setSiteCode(String siteCode) {
        ProductInfo.siteCode = siteCode;
    }
}

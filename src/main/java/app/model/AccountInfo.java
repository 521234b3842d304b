/*
 * Holds one saved account's type, name and token in public fields set by the constructor;
 * getAccountName and getPassword read the same name and token fields as getName and getToken.
 */
package app.model;

/**
 * A saved account: its login type (platform, mobile_fs, facebook, google), its name and the token
 * that logs it in again (the password of a platform account).
 */
public class AccountInfo {
    public String type;
    public String name;
    public String token;

    public AccountInfo(String type, String name, String token) {
        this.type = type;
        this.name = name;
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getAccountName() {
        return name;
    }

    public String getPassword() {
        return token;
    }
}

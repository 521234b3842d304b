/*
 * On creation, takes the latest saved account, but only when SettingsStore reports a logged-in
 * player. It then hands the account to the login class for its type, with one Outcome as the
 * callback. Outcome finishes this screen on success; otherwise openLogin replaces this screen with
 * LQLoginActivity and shows the message.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;
import app.model.AccountInfo;
import app.storage.AccountDao;
import app.storage2.SettingsStore;
import auth.login.AccountLogin;
import auth.login.FacebookLogin;
import auth.login.GoogleLogin;
import auth.login.GuestLogin;

import android.os.Bundle;
import android.view.View;

/**
 * Logs a returning player in again with the latest saved account, by its type. With no logged-in
 * player or saved account, or when that login fails, the login screen opens instead.
 */
public class LQAutoLoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountInfo account = null;
        // Without the logged-in flag, the saved accounts are not consulted at all.
        if (new SettingsStore(this).isLoggedIn()) {
            account = AccountDao.getInstance().getLatestAccount();
        }
        if (account == null) {
            openLogin(null);
            return;
        }
        // The loading dialog stays up until Outcome ends this screen; BaseActivity.onDestroy hides
        // it when the screen finishes.
        showLoading();
        autoLogin(account);
    }

    public final void autoLogin(AccountInfo account) {
        String name = account.getName();
        String token = account.getToken();
        Outcome outcome = new Outcome();
        // A switch on a String throws NullPointerException if the type is null; an unknown type
        // falls to default and opens the login screen.
        switch (account.getType()) {
            case "platform":
                new AccountLogin().login(name, token, outcome);
                break;
            case "mobile_fs":
                new GuestLogin().loginAndSave(this, token, outcome);
                break;
            case "facebook":
                new FacebookLogin().fetchSession(name, token, true, outcome);
                break;
            case "google":
                GoogleLogin googleLogin = new GoogleLogin();
                // GoogleLogin takes its callback through a field rather than an argument, so the
                // field is assigned before fetchSession starts.
                googleLogin.callback = outcome;
                googleLogin.fetchSession(name, token, true);
                break;
            default:
                openLogin(null);
                break;
        }
    }

    /**
     * The end of each kind of login: on success the login closes the SDK's screens, on failure the
     * login screen opens.
     */
    public class Outcome implements AccountLogin.LoginCallback, GuestLogin.GuestCallback,
            FacebookLogin.FacebookLoginCallback, GoogleLogin.GoogleCallback {

        @Override
        public void onSuccess(String response) {
            finish();
        }

        @Override
        public void onFailure(String msg) {
            openLogin(msg);
        }

        @Override
        public void onError(String msg) {
            openLogin(msg);
        }
    }

    /**
     * Called with null when there was no account to try, so showMessage shows no toast. A failure
     * message is toasted before the login screen takes over.
     */
    public final void openLogin(String msg) {
        hideLoading();
        showMessage(msg);
        openPage(LQLoginActivity.class);
        // Finishing after startActivity keeps this screen from staying behind the login screen.
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}

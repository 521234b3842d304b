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
        if (new SettingsStore(this).isLoggedIn()) {
            account = AccountDao.getInstance().getLatestAccount();
        }
        if (account == null) {
            openLogin(null);
            return;
        }
        showLoading();
        autoLogin(account);
    }

    public final void autoLogin(AccountInfo account) {
        String name = account.getName();
        String token = account.getToken();
        switch (account.getType()) {
            case "platform":
                new AccountLogin().login(name, token, new AccountLogin.LoginCallback() {
                    @Override
                    public void onSuccess(String response) {
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        openLogin(msg);
                    }
                });
                break;
            case "mobile_fs":
                new GuestLogin().loginAndSave(this, token, new GuestLogin.GuestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        openLogin(msg);
                    }
                });
                break;
            case "facebook":
                new FacebookLogin().fetchSession(name, token, true, new FacebookLogin.FacebookLoginCallback() {
                    @Override
                    public void onSuccess(String response) {
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        openLogin(msg);
                    }
                });
                break;
            case "google":
                GoogleLogin googleLogin = new GoogleLogin();
                googleLogin.callback = new GoogleLogin.GoogleCallback() {
                    @Override
                    public void onSuccess(String response) {
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        openLogin(msg);
                    }
                };
                googleLogin.fetchSession(name, token, true);
                break;
            default:
                openLogin(null);
                break;
        }
    }

    public final void openLogin(String msg) {
        hideLoading();
        showMessage(msg);
        openPage(LQLoginActivity.class);
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Collects the account, password and email, checks them with InputValidator, and sends them with
 * the session ID to UpgradeService.bind. The reply hides the loading dialog and then either closes
 * the screen or keeps it open with the error toasted. onClick tells the back icon and the bind
 * button apart by comparing the clicked view with the fields by identity.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.service.account.upgrade.UpgradeService;
import app.account.register.AccountRegister;
import app.util.InputValidator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eltero.lqsdk.R;
import com.eltero.lqsdk.view.XPEditText;

/**
 * Binds a platform account (account, password, email) to the guest, Facebook or Google account
 * of the session given in the extra "sessionID".
 */
public class LQBindActivity extends BaseActivity {
    public ImageView backIv;
    public XPEditText accountEdit;
    public XPEditText passwordEdit;
    public XPEditText mailEdit;
    public Button bindButton;
    public String sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lq_bind_activity);
        // Null when the extra is missing; the value is passed to bind unchanged.
        sessionId = getIntent().getStringExtra("sessionID");
        backIv = findViewById(R.id.lq_bind_back_iv);
        accountEdit = findViewById(R.id.lq_bind_acc_et);
        passwordEdit = findViewById(R.id.lq_bind_psw_et);
        mailEdit = findViewById(R.id.lq_bind_mail_et);
        bindButton = findViewById(R.id.lq_bind_but);
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            finish();
        } else if (v == bindButton) {
            String account = accountEdit.getText();
            String password = passwordEdit.getText();
            String mail = mailEdit.getText();
            // Rejected input returns before showLoading, so no dialog is left open and nothing is
            // sent.
            if (!InputValidator.validateLoginInput(account, password, mail)) {
                return;
            }
            // The dialog cannot be dismissed by the player; only the bind result hides it.
            showLoading();
            new UpgradeService().bind(sessionId, account, password, mail, new AccountRegister.ResultListener() {
                @Override
                public void onResult(boolean success, String message, String errorMessage) {
                    hideLoading();
                    // On success the server's msg is toasted and the screen closes. On failure
                    // errorMessage is toasted and the fields keep what was typed.
                    if (success) {
                        showMessage(message);
                        finish();
                    } else {
                        showMessage(errorMessage);
                    }
                }
            });
        }
    }
}

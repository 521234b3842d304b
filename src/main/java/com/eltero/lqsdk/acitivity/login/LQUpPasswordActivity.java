/*
 * Lets a user change a password. bindViews looks up the four input fields and two controls once
 * the layout is set, onClick routes the submit and back views, and submitPasswordChange reads,
 * checks and sends the four values. The result arrives through PasswordChangeAction's callback,
 * which clears the loading indicator and then either closes the screen or leaves it open with the
 * error shown.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.logic.account.password.PasswordChangeAction;
import app.util.InputValidator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eltero.lqsdk.view.XPEditText;

import com.eltero.lqsdk.R;

public class LQUpPasswordActivity extends BaseActivity {

    public XPEditText accountEditText;
    public XPEditText oldPasswordEditText;
    public XPEditText newPasswordEditText;
    public XPEditText confirmPasswordEditText;
    public Button submitButton;
    public ImageView backImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_password);
        // bindViews must run after setContentView, because findViewById searches only the inflated
        // layout; called earlier, every field would be null.
        bindViews();
    }

    public final void bindViews() {
        accountEditText = findViewById(R.id.lq_up_acc_et);
        oldPasswordEditText = findViewById(R.id.lq_up_old_psw_et);
        newPasswordEditText = findViewById(R.id.lq_up_new_psw_et);
        confirmPasswordEditText = findViewById(R.id.lq_up_new_re_psw_et);
        submitButton = findViewById(R.id.lp_up_psw_activity_but);
        backImageView = findViewById(R.id.lq_up_psw_back);
    }

    public final void submitPasswordChange() {
        // Each value is trimmed, so surrounding spaces are ignored: "  abc " is sent as "abc".
        String account = accountEditText.getText().trim();
        String oldPassword = oldPasswordEditText.getText().trim();
        String newPassword = newPasswordEditText.getText().trim();
        String confirmPassword = confirmPasswordEditText.getText().trim();

        // A false result returns before showLoading, so no request is sent and no loading
        // indicator is left showing.
        if (!InputValidator.validateRegisterInput(account, oldPassword, newPassword, confirmPassword, "ignore")) {
            return;
        }

        showLoading();

        PasswordChangeAction action = new PasswordChangeAction();
        action.changePassword(account, oldPassword, newPassword, confirmPassword,
                new PasswordChangeAction.ChangeCallback() {
                    @Override
                    public void onResult(boolean success, String successMsg, String errorMsg) {
                        // hideLoading comes first on both branches, so the indicator never
                        // outlives the request. Only success closes the screen, which lets the
                        // user correct the input after an error.
                        hideLoading();
                        if (success) {
                            showMessage(successMsg);
                            finish();
                        } else {
                            showMessage(errorMsg);
                        }
                    }
                });


    }

    @Override
    public void onClick(View v) {
        if (v == backImageView) {
            finish();
        } else if (v == submitButton) {
            // Clicks on any other view fall through both checks and do nothing.
            submitPasswordChange();
        }
    }
}

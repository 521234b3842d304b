/*
 * Screen where the user enters an account name and email to ask for a password reset. The back
 * button closes it. The submit button checks the inputs with InputValidator and, only if they
 * pass, calls AccountRegister.requestPasswordReset. The result listener hides the loading view and
 * shows the success or error text, closing the screen only on success.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;
import app.account.register.AccountRegister;
import app.util.InputValidator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eltero.lqsdk.view.XPEditText;

import com.eltero.lqsdk.R;

public class LQForgetPswActivity extends BaseActivity {
    public ImageView backButton;
    public XPEditText accountEdit;
    public XPEditText mailEdit;
    public Button submitButton;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.forget_password);
        initViews();
    }

    /**
     * onClick compares against these fields, so they must be set before any click; onCreate sets
     * them after setContentView.
     */
    public final void initViews() {
        backButton = findViewById(R.id.lq_forgetPsw_back_but);
        accountEdit = findViewById(R.id.xp_forget_acc_edit_text);
        mailEdit = findViewById(R.id.lq_forgetPsw_mail_edit_text);
        submitButton = findViewById(R.id.lq_forgetPsw_but);
    }

    @Override
    public void onClick(View v) {
        if(backButton == v){
            finish();
        }else if(submitButton == v){
            //点击提交按钮，加载提示
            String acc = accountEdit.getText();
            String mail = mailEdit.getText();

            // The literal "ignore" fills the middle argument. If validation fails, nothing is sent
            // and no loading view appears.
            if(InputValidator.validateLoginInput(acc,"ignore",mail)){
                showLoading();
                //提交用户信息
                new AccountRegister(new AccountRegister.ResultListener() {
                    @Override
                    public void onResult(boolean b, String s, String s1) {
                        hideLoading();
                        if(b){
                            showMessage(s);
                            //并返回到登录界面
                            finish();
                        }else{
                            showMessage(s1);
                        }
                    }
                }).requestPasswordReset(acc,mail);
            }

        }
    }
}

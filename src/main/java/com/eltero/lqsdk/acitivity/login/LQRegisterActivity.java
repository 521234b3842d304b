/*
 * Collects an account, a password, a repeated password and an e-mail, and sends them to
 * RegisterService once the agreement box is checked. The activity is both the click handler and
 * the registration callback. showLoading runs before the request, and onRegisterResult hides it.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.service.account.register.RegisterService;
import app.analytics.AnalyticsTracker;
import app.config.AppEnv;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltero.lqsdk.view.XPEditText;

import com.eltero.lqsdk.R;

public class LQRegisterActivity extends BaseActivity implements RegisterService.RegisterCallback {

    public XPEditText accountEdit;
    public XPEditText passwordEdit;
    public XPEditText rePasswordEdit;
    public XPEditText mailEdit;

    public CheckBox agreeCheckBox;
    public TextView agreementTv;
    public ImageView backIv;
    public Button registerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lq_regist_activity);

        initViews();
    }

    public final void initViews(){
        backIv = findViewById(R.id.lq_register_back_iv);
        passwordEdit = findViewById(R.id.lq_register_psw_et);
        rePasswordEdit = findViewById(R.id.lq_register_re_psw_et);
        accountEdit = findViewById(R.id.lq_register_acc_et);
        mailEdit = findViewById(R.id.lq_register_mail_et);
        registerButton = findViewById(R.id.lq_register_but);
        agreeCheckBox = findViewById(R.id.lq_register_cb);
        // The agreement box starts checked, so registration is allowed unless the user unticks it.
        agreeCheckBox.setChecked(true);
        agreementTv = findViewById(R.id.lp_register_yhyx_tv);

    }

    @Override
    public void onClick(View v) {

        if (backIv == v){
            finish();
        }else if (registerButton == v){

            if (agreeCheckBox.isChecked()) { // 满足注册协议选择
                showLoading();
                AnalyticsTracker.getInstance().trackEvent2(LQRegisterActivity.this, "click_register");
                // RegisterService gets this activity as both context and callback, along with the
                // raw text of all four fields; no field is checked here before sending.
                new RegisterService(this).register(this, accountEdit.getText(), passwordEdit.getText(), rePasswordEdit.getText(), mailEdit.getText());
            }else {// 不满足注册协议选择
                showMessage(AppEnv.getStringRes(R.string.lq_register_cb_ts_text));
            }
        }else if (agreementTv == v){
            // The agreement text opens the same privacy page that the login screen uses.
            openPage(LQPrivacyActivity.class);
        }
    }

    @Override
    public void onRegisterResult(boolean isSuccessed, String account, String error) {

        hideLoading();

        // A successful registration only clears the loading indicator and leaves this screen open;
        // a failure shows the error text.
        if (isSuccessed) {
            return;
        }
        showMessage(error);
    }
}

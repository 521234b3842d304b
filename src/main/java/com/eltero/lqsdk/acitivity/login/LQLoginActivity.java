/*
 * Runs the SDK login screen: account and password login, Facebook, Google and guest sign-in, and
 * binding a guest or third-party session to a platform account. Clicks from the screen and from
 * the bind dialog all arrive in onClick, which hands each view to its own handler. Each handler
 * shows the loading indicator and starts an asynchronous login from the auth classes. Its callback
 * hides the indicator and then either finishes the activity or shows the error. Bind flows first
 * get a session ID and pass it to bindPlatformAccount, which either shows a message or opens
 * LQBindActivity. The facebookLogin and googleLogin fields must stay set while a sign-in is
 * pending, because onActivityResult forwards results to them.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;
import app.model.AccountInfo;
import sdk.core.internal.widget.AccountSwitcherDialog;
import app.dialog.LoadingDialog;
import app.analytics.AnalyticsTracker;
import app.config.AppEnv;
import app.log.DebugLog;
import app.permission.PermissionUtils;
import app.storage.AccountDao;
import app.storage2.JsonUtil;
import auth.login.AccountLogin;
import auth.login.DeviceIdProvider;
import auth.login.FacebookLogin;
import auth.login.GoogleLogin;
import auth.login.GuestLogin;
import session.state.SessionHolder;
import sdk.core.internal.service.account.upgrade.UpgradeService;

import android.Manifest.permission;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;

import com.eltero.lqsdk.api.LoginResultInfo;
import com.eltero.lqsdk.view.XPEditText;

import com.eltero.lqsdk.R;

import java.util.List;

public class LQLoginActivity extends BaseActivity {


    public XPEditText accountEdit;
    public XPEditText passwordEdit;
    public ImageView pswQuestionIv;

    public Button loginButton;
    public TextView registerTv;
    public ImageView googleIv;
    public ImageView facebookIv;
    public ImageView guestIv;
    public TextView privacyTv;

    public TextView bindTv;
    public TextView forgetPswTv;
    public ImageView accountDropDownIv;

    /**
     * Latest platform account read by fillSavedAccount; null when none is stored.
     */
    public AccountInfo savedAccount;
    /**
     * Dialog opened by showBindDialog, kept so that each bind handler can dismiss it before
     * starting its flow.
     */
    public AlertDialog bindDialog;
    /**
     * Views inside the bind dialog. They are replaced each time the dialog is shown, and onClick
     * compares clicks against the latest ones.
     */
    public View facebookBindView;
    public View guestBindView;
    public View googleBindView;
    /**
     * Holds the most recent Facebook or Google attempt so onActivityResult can pass the sign-in
     * result back; null until the first attempt.
     */
    public FacebookLogin facebookLogin;
    public GoogleLogin googleLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lq_login_activity);

        initExtras();
        // Must run after setContentView, because it looks up the views that onClick compares
        // against.
        initViews();


        AnalyticsTracker.getInstance().trackAchievementUnlock(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is forwarded to each provider created so far, whatever the request code.
        if (facebookLogin != null){
            facebookLogin.onActivityResult(requestCode, resultCode, data);

            DebugLog.logError("onActivityResult");

        }

        if (googleLogin != null){
            // loginWithGoogle never shows the loading indicator itself, so it is shown here while
            // the Google result is processed; the Google callbacks hide it.
            showLoading();
            googleLogin.onActivityResult(requestCode, resultCode, data);
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The exit is reported before finishing, so a registered login listener is still called
        // when the screen closes without a login.
        reportExit("user cancel");
        finish();
    }

    public final void initExtras(){

    }

    public final void initViews(){
        accountEdit = findViewById(R.id.xp_login_acc_edit_text);
        passwordEdit = findViewById(R.id.xp_login_psw_edit_text);
        // The drop-down and question icons belong to the custom edit texts, so they are taken from
        // those views rather than from the layout.
        accountDropDownIv = accountEdit.getDropDownImageView();
        pswQuestionIv = passwordEdit.getQuestionImageView();



        // Runs before the listeners are attached, so the fields open showing the latest saved
        // account.
        fillSavedAccount();

        pswQuestionIv.setOnClickListener(this);
        accountDropDownIv.setOnClickListener(this);

        loginButton = findViewById(R.id.xp_login_login_but);
        registerTv = findViewById(R.id.lp_login_register_tv);
        bindTv = findViewById(R.id.xp_login_acc_bind_tv);
        forgetPswTv = findViewById(R.id.xp_login_up_psw_tv);
        privacyTv = findViewById(R.id.lp_login_yszc_tv);

        googleIv = findViewById(R.id.xp_login_google_iv);
        facebookIv = findViewById(R.id.lq_login_activity_fb_iv);
        guestIv = findViewById(R.id.lq_login_activity_sw_iv);
    }

    public final void fillSavedAccount(){

        // Clears both fields when no account is stored, so a deleted account's credentials do not
        // stay on screen after the switcher removes it.
        savedAccount = AccountDao.getInstance().getLatestPlatformAccount();
        if (savedAccount != null){
            accountEdit.setText(savedAccount.getAccountName());
            passwordEdit.setText(savedAccount.getPassword());
        }else{
            accountEdit.setText("");
            passwordEdit.setText("");
        }

    }


    @Override
    public void onClick(View v) {
        // target stays null in every branch that returns early. Only the password-question icon
        // falls through to the bottom, where the null target becomes LQForgetPswActivity.
        Class target = null;

        if (registerTv == v){
            target = LQRegisterActivity.class;
        }else if (bindTv == v){
            showBindDialog();
            return;
        }else if(privacyTv == v){

            Intent intent = new Intent(this, LQPrivacyActivity.class);
            startActivity(intent);
            return;
        }else if (guestIv == v){
            requestGuestLogin();
            return;
        }else if (facebookIv == v){

            loginWithFacebook();
            return;
        }else if (googleIv == v){

            loginWithGoogle();
            return;
        }
        else if (loginButton == v){
            doLogin();
            return;
        }else if(pswQuestionIv != v){
            if (accountDropDownIv == v){
                showAccountSwitcher();
            }else if (facebookBindView == v){

                bindFacebook();
                return;
            }else if (guestBindView == v){

                requestGuestSaveLogin();
                return;
            }
            else if (googleBindView == v) {
                bindGoogle();
                return;
            }
            else if(forgetPswTv == v){

                openUpPasswordPage();
            }
            return;
        }
        if (target == null) target = LQForgetPswActivity.class;
        openPage(target);
    }

    public final void showAccountSwitcher(){

        // The dialog is shown before its listener is set. accounts is the same list that the
        // delete path edits later, so the dialog and the DAO stay in step.
        AccountSwitcherDialog dialog = new AccountSwitcherDialog(this);
        List<AccountInfo> accounts = AccountDao.getInstance().queryPlatformAccounts();

        dialog.setAccounts(accounts);
        dialog.showAt(accountEdit);


        dialog.setListener(new AccountSwitcherDialog.Listener() {
            @Override
            public void onDelete(AccountInfo account) {


                // Deletion asks for confirmation through a LoadingDialog; cancelling leaves the
                // list, the DAO and the fields unchanged.
                LoadingDialog confirmDialog = new LoadingDialog(LQLoginActivity.this);
                confirmDialog.setConfirmListener(new LoadingDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // The in-memory list is edited and set on the dialog again instead of
                        // querying the DAO a second time. fillSavedAccount then reloads the
                        // fields, so deleting the account on show switches them to the next latest
                        // account or blanks them.
                        accounts.remove(account);

                        AccountDao.getInstance().deleteAccountByName(account.getAccountName());
                        dialog.setAccounts(accounts);
                        fillSavedAccount();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.setMessage(getString(R.string.lq_login_switch_activity_del_msg));
                confirmDialog.show();

            }

            @Override
            public void onSelect(AccountInfo account) {

                // The selected account is saved again through AccountDao before its name and
                // password fill the fields.
                AccountDao.getInstance().saveAccount(account);

                accountEdit.setText(account.getAccountName());
                passwordEdit.setText(account.getPassword());
            }
        });
    }

    public final void doLogin(){

        // On success only the loading indicator is hidden and the activity stays open; on failure
        // the error text from AccountLogin is shown.
        showLoading();
        new AccountLogin().login(accountEdit.getText(), passwordEdit.getText(), new AccountLogin.LoginCallback() {
            @Override
            public void onFailure(final String error) {

                hideLoading();

                showMessage(error);
            }

            @Override
            public void onSuccess(String sessionID) {

                hideLoading();
            }
        });
    }

    public final void showBindDialog(){

        // A new layout is inflated on each call, so the three bind-view fields always point at the
        // dialog currently on screen.
        View dialogView = View.inflate(this, R.layout.lq_binding_tip, null);
        facebookBindView = dialogView.findViewById(R.id.lq_login_activity_fb_bd_ll);
        guestBindView = dialogView.findViewById(R.id.lp_login_sw_bd_ll);
        googleBindView = dialogView.findViewById(R.id.lp_login_google_bd_ll);
        facebookBindView.setOnClickListener(this);
        guestBindView.setOnClickListener(this);
        googleBindView.setOnClickListener(this);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.create();

        // The dialog returned by show() is the one kept in bindDialog for later dismissal.
        bindDialog = builder.show();
    }

    public final void openUpPasswordPage(){

        openPage(LQUpPasswordActivity.class);
    }

    /**
     * Receives a session ID from a Facebook, Google or guest sign-in, along with a platform key.
     * Only "facebook", "google" and "mobile_fs" produce a message; any other key shows nothing
     * when isBundled is true. The loading indicator stays up from the caller until one of these
     * callbacks hides it.
     */
    public final void bindPlatformAccount(final String platform, final String sessionId){
        DebugLog.logError("isBundled");
        new UpgradeService().upgrade(sessionId, new UpgradeService.UpgradeCallback() {
            @Override
            public void onError(String error) {

                DebugLog.logError(error);

                hideLoading();
                showMessage(error);
            }

            @Override
            public void onResult(boolean isBundled) {

                hideLoading();

                // When UpgradeService reports isBundled, a platform-specific notice is shown and
                // the user stays here. Otherwise LQBindActivity is opened with the session ID
                // under the "sessionID" extra.
                if (isBundled){

                    switch (platform){
                        case "facebook":
                            showMessage(AppEnv.getStringRes(R.string.lq_acc_fb_upgraded));
                            break;
                        case "google":
                            showMessage(AppEnv.getStringRes(R.string.lq_acc_gp_upgraded));
                            break;
                        case "mobile_fs":
                            showMessage(AppEnv.getStringRes(R.string.lq_acc_guest_upgraded));
                            break;
                    }

                }else{

                    Intent intent = new Intent(LQLoginActivity.this, LQBindActivity.class);

                    intent.putExtra("sessionID", sessionId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends an empty result (four empty strings and a zero) through the session's success
     * listener, if one is registered.
     */
    public void reportExit(String exit_type) {
        LoginResultInfo loginResult = new LoginResultInfo();
        loginResult.setLoginInfo("","","","",0);
        if (SessionHolder.getInstance().getLoginInfo()!=null) {
            SessionHolder.getInstance().getLoginInfo().onLoginSuccess(loginResult);
        }
    }

    /**
     * A new FacebookLogin replaces any earlier one, so onActivityResult feeds the current attempt.
     * Success finishes the activity.
     */
    public final void loginWithFacebook(){
        showLoading();
        AnalyticsTracker.getInstance().trackEvent2(LQLoginActivity.this, "click_fb");
        facebookLogin = new FacebookLogin();
        facebookLogin.login(this, new FacebookLogin.FacebookLoginCallback() {
            @Override
            public void onError(String error) {

                hideLoading();
                showMessage(error);
            }

            @Override
            public void onSuccess(String sessionID) {


                hideLoading();


                finish();

            }
        });
    }

    /**
     * Uses the silent Facebook login, then reads the "sessionID" field out of the JSON string the
     * callback returns before binding. On success the loading indicator is left up for
     * bindPlatformAccount to hide.
     */
    public final void bindFacebook(){

        if (bindDialog != null && bindDialog.isShowing()){
            bindDialog.dismiss();
        }

        showLoading();


        facebookLogin = new FacebookLogin();

        facebookLogin.doLoginSilently(this, new FacebookLogin.FacebookLoginCallback() {
            @Override
            public void onError(final String error) {

                hideLoading();
                showMessage(error);
            }

            @Override
            public void onSuccess(String sessionID) {

                String fbSessionId = JsonUtil.getValue(sessionID, "sessionID");
                bindPlatformAccount("facebook", fbSessionId);
            }
        });
    }

    /**
     * Passes true to GoogleLogin.login, where bindGoogle passes false. On error a new instance of
     * this screen is opened and the current one finished; on success the activity simply finishes.
     */
    public final void loginWithGoogle(){

        AnalyticsTracker.getInstance().trackEvent2(LQLoginActivity.this, "click_google");

        googleLogin = new GoogleLogin();

        googleLogin.login(this, true, new GoogleLogin.GoogleCallback() {
            @Override
            public void onError(String error) {

                hideLoading();
                showMessage(error);
                openPage(LQLoginActivity.class);
                finish();
            }

            @Override
            public void onSuccess(String sessionID) {


                hideLoading();
                finish();
            }
        });
    }
    /**
     * Unlike bindFacebook, it shows no loading indicator before starting; onActivityResult shows
     * it when the Google result comes back. The success payload is JSON, and its "sessionID" field
     * is bound as "google".
     */
    public final void bindGoogle(){

        if (bindDialog != null && bindDialog.isShowing()){
            bindDialog.dismiss();
        }

        googleLogin = new GoogleLogin();

        googleLogin.login(this, false, new GoogleLogin.GoogleCallback() {
            @Override
            public void onError(final String error) {

                hideLoading();
                showMessage(error);

            }

            @Override
            public void onSuccess(String sessionID) {

                String gpSessionId = JsonUtil.getValue(sessionID, "sessionID");
                bindPlatformAccount("google", gpSessionId);

            }
        });
    }

    // 屏蔽返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the back key before the default handling, so the hardware key
        // never reaches onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Gets a device ID, signs in with GuestLogin.login and passes the session ID to
     * bindPlatformAccount as "mobile_fs". Unlike the Facebook and Google paths, the ID is used as
     * is rather than read from JSON. Callers show the loading indicator first.
     */
    public final void loginAsGuestSession(){

        new DeviceIdProvider().requestDeviceId(new DeviceIdProvider.DeviceIdCallback() {

            @Override
            public void onDeviceId(String deviceId) {

                GuestLogin guestLogin = new GuestLogin();   // 游客登录
                guestLogin.login(LQLoginActivity.this, deviceId, new GuestLogin.GuestCallback() {
                    @Override
                    public void onError(final String error) {

                        hideLoading();
                        showMessage(error);
                        DebugLog.logError("guestLoginError");
                    }

                    @Override
                    public void onSuccess(final String sessionID) {

                        bindPlatformAccount("mobile_fs", sessionID);
                    }
                });
            }
        });
    }

    /**
     * Asks for the storage permissions under request code 914 and continues only when the callback
     * reports that same code. loginAndSave then signs in as a guest, and the activity finishes on
     * success.
     */
    public final void requestGuestLogin(){

        PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode, int msgID, List<String> permissions) {

                if (requestCode == 914){
                    showLoading();
                    AnalyticsTracker.getInstance().trackEvent2(LQLoginActivity.this, "click_guest");
                    new DeviceIdProvider().requestDeviceId(new DeviceIdProvider.DeviceIdCallback() {

                        @Override
                        public void onDeviceId(String deviceId) {

                            GuestLogin guestLogin = new GuestLogin();   // 游客登录
                            guestLogin.loginAndSave(LQLoginActivity.this, deviceId, new GuestLogin.GuestCallback() {

                                @Override
                                public void onSuccess(String sessionID) {
                                    hideLoading();
                                    finish();

                                }

                                @Override
                                public void onError(String error) {
                                    hideLoading();
                                    showMessage(error);
                                }
                            });
                        }
                    });
                }
            }
        }, 914,
                new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE},
                getString(R.string.lq_login_gust_login_per_text));
    }

    public final void requestGuestSaveLogin(){

        if (bindDialog != null && bindDialog.isShowing()){
            bindDialog.dismiss();
        }

        // Loading is shown before the branch, so both paths rely on the guest flow to hide it.
        showLoading();
        // On API level 29 and above, the storage permission request is skipped and the guest
        // session is requested directly. Below that level, the request uses code 914 as
        // requestGuestLogin does.
        if (Build.VERSION.SDK_INT >= 29) {
            DebugLog.logError("getGuestSessionId");
            loginAsGuestSession();           // 先申请游客sessionID
        }
        else {
            PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, int msgID, List<String> permissions) {

                    if (requestCode == 914){

                        loginAsGuestSession();
                    }
                }
            }, 914,
                    new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE},
                    getString(R.string.lq_request_per_save_guest));
        }

    }
}

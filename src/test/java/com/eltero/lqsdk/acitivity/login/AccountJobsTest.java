/*
 * Drives the account screens end to end with the SdkTest helpers: typing and clicking on
 * LQLoginActivity and the screens it opens, a fake server holding accounts and points, the logins
 * list recording each result handed to the game, and AccountDao for what was saved. Server replies
 * arrive asynchronously, so every step that depends on them waits with await on a toast, a login
 * count or a finishing screen before asserting. Screens started from one another are taken up with
 * next.
 */
package com.eltero.lqsdk.acitivity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.model.AccountInfo;
import app.storage.AccountDao;

import com.eltero.lqsdk.R;
import com.eltero.lqsdk.api.LoginResultInfo;
import com.eltero.lqsdk.api.SdkFacade;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import testsupport.SdkTest;

/** Account login, registration, forgotten and changed password, saved accounts, agreement. */
public class AccountJobsTest extends SdkTest {

    /**
     * Types into the login screen's account and password fields and presses login; the result
     * comes later, so callers await it.
     */
    private void logIn(LQLoginActivity login, String account, String password) {
        type(login, R.id.xp_login_acc_edit_text, account);
        type(login, R.id.xp_login_psw_edit_text, password);
        click(login, R.id.xp_login_login_but);
    }

    @Test
    public void accountLoginGivesTheGameItsSessionSavesTheAccountAndClosesTheScreens() {
        String passport = server.addAccount("player01", "secret01", "p1@example.com");
        LQLoginActivity login = openLoginScreen();

        logIn(login, "player01", "wrong001");
        // A wrong password shows the server's own message and gives the game nothing.
        await(() -> toast() != null);
        assertEquals("Wrong password for player01.", toast());
        assertTrue(logins.isEmpty());

        logIn(login, "player01", "secret01");
        await(() -> logins.size() == 1);
        LoginResultInfo result = logins.get(0);
        // The passport must match the one the server returned when the account was added; cookie
        // and token only need to be non-empty.
        assertEquals(passport, result.getPassport());
        assertFalse(result.getCookie().isEmpty());
        assertFalse(result.getToken().isEmpty());
        assertEquals("demogameANDROID", result.getSiteCode());
        // A successful login saves the account as platform type and finishes the login screen.
        AccountInfo saved = AccountDao.getInstance().getLatestAccount();
        assertEquals("platform", saved.getType());
        assertEquals("player01", saved.getName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void leavingTheLoginScreenGivesTheGameTheEmptyResult() {
        LQLoginActivity login = openLoginScreen();
        // Back gives the game one result at once, with an empty passport, so no await is needed.
        login.onBackPressed();
        assertEquals(1, logins.size());
        assertEquals("", logins.get(0).getPassport());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrationFromTheRegisterLinkLogsTheNewAccountIn() {
        LQLoginActivity login = openLoginScreen();
        click(login, R.id.lp_login_register_tv);
        LQRegisterActivity register = next(login, LQRegisterActivity.class);

        type(register, R.id.lq_register_acc_et, "newbie01");
        type(register, R.id.lq_register_psw_et, "secret01");
        type(register, R.id.lq_register_re_psw_et, "secret01");
        type(register, R.id.lq_register_mail_et, "newbie@example");
        click(register, R.id.lq_register_but);
        // The email format is checked first, so the bad email's message appears before the
        // agreement box is touched.
        assertEquals(register.getString(R.string.lq_mail_format_wrong), toast());

        ((CheckBox) register.findViewById(R.id.lq_register_cb)).setChecked(false);
        type(register, R.id.lq_register_mail_et, "newbie@example.com");
        click(register, R.id.lq_register_but);
        // With a valid email and the box unticked, the agreement hint is the refusal.
        assertEquals(register.getString(R.string.lq_register_cb_ts_text), toast());

        ((CheckBox) register.findViewById(R.id.lq_register_cb)).setChecked(true);
        click(register, R.id.lq_register_but);
        await(() -> logins.size() == 1);
        // The new account starts with zero points, and both the register and login screens close.
        assertEquals(0, server.pointsOf("newbie01"));
        assertEquals("newbie01", AccountDao.getInstance().getLatestAccount().getName());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordFromTheQuestionIconShowsTheServersMessage() {
        server.addAccount("player01", "secret01", "p1@example.com");
        LQLoginActivity login = openLoginScreen();
        // The question icon inside the password field opens the forgotten-password screen.
        login.passwordEdit.getQuestionImageView().performClick();
        LQForgetPswActivity forget = next(login, LQForgetPswActivity.class);

        type(forget, R.id.xp_forget_acc_edit_text, "player01");
        type(forget, R.id.lq_forgetPsw_mail_edit_text, "other@example.com");
        click(forget, R.id.lq_forgetPsw_but);
        // A mismatched email keeps the screen open with the server's message; the matching email
        // closes it and shows the server's confirmation.
        await(() -> "The email does not match the account player01.".equals(toast()));
        assertFalse(forget.isFinishing());

        type(forget, R.id.lq_forgetPsw_mail_edit_text, "p1@example.com");
        click(forget, R.id.lq_forgetPsw_but);
        await(forget::isFinishing);
        assertEquals("A password reset mail was sent to p1@example.com.", toast());
    }

    @Test
    public void changedPasswordChecksTheOldOneAndThenLogsIn() {
        server.addAccount("player01", "secret01", "p1@example.com");
        LQLoginActivity login = openLoginScreen();
        click(login, R.id.xp_login_up_psw_tv);
        LQUpPasswordActivity change = next(login, LQUpPasswordActivity.class);

        type(change, R.id.lq_up_acc_et, "player01");
        type(change, R.id.lq_up_old_psw_et, "wrong001");
        type(change, R.id.lq_up_new_psw_et, "secret02");
        type(change, R.id.lq_up_new_re_psw_et, "secret02");
        click(change, R.id.lp_up_psw_activity_but);
        // The server checks the old password; only once it passes does the screen close, and the
        // new password then logs in.
        await(() -> "Wrong password for player01.".equals(toast()));

        type(change, R.id.lq_up_old_psw_et, "secret01");
        click(change, R.id.lp_up_psw_activity_but);
        await(change::isFinishing);

        logIn(login, "player01", "secret02");
        await(() -> logins.size() == 1);
    }

    @Test
    public void savedAccountsArePickedAndDeletedFromTheDropDown() {
        server.addAccount("player01", "secret01", "p1@example.com");
        server.addAccount("player02", "secret02", "p2@example.com");
        // Two logins with a logout between them save both accounts, player02 last.
        logIn(openLoginScreen(), "player01", "secret01");
        await(() -> logins.size() == 1);
        SdkFacade.getInstance().logout();
        logIn(openLoginScreen(), "player02", "secret02");
        await(() -> logins.size() == 2);
        SdkFacade.getInstance().logout();

        LQLoginActivity login = openLoginScreen();
        // The login screen opens prefilled with the latest saved account.
        assertEquals("player02", login.accountEdit.getText());
        login.accountEdit.getDropDownImageView().performClick();
        LinearLayout rows = (LinearLayout) latestPopup().getContentView();
        assertEquals(2, rows.getChildCount());

        // Rows are newest first, so player01 is the second; each row holds the name as child 0 and
        // the delete control as child 1.
        LinearLayout player01 = (LinearLayout) rows.getChildAt(1);
        assertEquals("player01", ((TextView) player01.getChildAt(0)).getText().toString());
        player01.getChildAt(0).performClick();
        assertEquals("player01", login.accountEdit.getText());
        // Picking a row fills both the account and its saved password.
        assertEquals("secret01", login.passwordEdit.getText());

        login.accountEdit.getDropDownImageView().performClick();
        rows = (LinearLayout) latestPopup().getContentView();
        ((LinearLayout) rows.getChildAt(0)).getChildAt(1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.lq_login_switch_activity_del_msg),
                shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming posts work to the main looper, which is idled so the row and the stored
        // account are gone before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, rows.getChildCount());
        List<AccountInfo> left = AccountDao.getInstance().queryPlatformAccounts();
        assertEquals(1, left.size());
        assertEquals("player02", left.get(0).getName());
    }

    /**
     * Returns the last popup Robolectric recorded for the application, here the saved-account
     * drop-down.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theUserAgreementLoadsThePlatformsPageFromLoginAndRegister() {
        LQLoginActivity login = openLoginScreen();
        click(login, R.id.lp_login_yszc_tv);
        LQPrivacyActivity fromLogin = next(login, LQPrivacyActivity.class);
        // The page comes from the test server's address plus a fixed path; the register screen's
        // link opens the same activity.
        assertEquals(server.url() + "/serverPrxy/nyxwd-index.html",
                shadowOf(fromLogin.webView).getLastLoadedUrl());

        click(login, R.id.lp_login_register_tv);
        LQRegisterActivity register = next(login, LQRegisterActivity.class);
        click(register, R.id.lp_register_yhyx_tv);
        next(register, LQPrivacyActivity.class);
    }
}

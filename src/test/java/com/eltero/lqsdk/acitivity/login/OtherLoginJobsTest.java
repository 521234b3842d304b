/*
 * Drives the other ways in: guest, Facebook and Google login, binding a guest or Facebook session
 * to a new account, and the auto-login screen that reuses the latest saved account. Dialogs are
 * confirmed through ShadowAlertDialog with the main looper idled so their posted work runs, and
 * Facebook and Google are answered through answerForResult. Each test reads the logins list for
 * results given to the game, AccountDao for what was saved and the fake server for created
 * accounts.
 */
package com.eltero.lqsdk.acitivity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.model.AccountInfo;
import app.storage.AccountDao;
import app.storage2.SettingsStore;
import auth.login.GuestLogin;

import com.eltero.lqsdk.R;
import com.eltero.lqsdk.api.SdkFacade;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.SdkTest;

/** Guest, Facebook and Google login, binding, auto login and logout. */
public class OtherLoginJobsTest extends SdkTest {

    /**
     * The two storage permissions the guest login asks for, used both to answer its request and to
     * grant them in advance.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Presses the positive button of the newest dialog, then idles the main looper so whatever the
     * click posted runs before the next assertion.
     */
    private static void confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestLoginAsksForStorageThenLogsTheDevicesGuestAccountIn() {
        LQLoginActivity login = openLoginScreen();
        click(login, R.id.lq_login_activity_sw_iv);
        // The first guest login explains the storage request in a dialog before asking.
        assertEquals(login.getString(R.string.lq_login_gust_login_per_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmLatestDialog();
        // After confirming, the screen requests the permissions with code 914, and the result is
        // delivered with that same code.
        assertEquals(914, shadowOf(login).getLastRequestedPermission().requestCode);
        login.onRequestPermissionsResult(914, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        await(() -> logins.size() == 1);
        String deviceId = new SettingsStore(login, "machineNumber").getDeviceId();
        // The guest identity is the 32-character device id kept under machineNumber; it is saved
        // as a mobile_fs account with that id as token.
        assertEquals(32, deviceId.length());
        AccountInfo guest = AccountDao.getInstance().getLatestAccount();
        assertEquals("mobile_fs", guest.getType());
        assertEquals(deviceId, guest.getToken());

        SdkFacade.getInstance().logout();
        shadowOf(login.getApplication()).grantPermissions(STORAGE);
        // With the permissions already granted no dialog needs confirming, and the same device
        // logs in to the same passport.
        click(openLoginScreen(), R.id.lq_login_activity_sw_iv);
        await(() -> logins.size() == 2);
        assertEquals(logins.get(0).getPassport(), logins.get(1).getPassport());

        // A saved guest login answers once, when its session is logged in.
        List<String> told = new ArrayList<>();
        new GuestLogin().loginAndSave(game, deviceId, new GuestLogin.GuestCallback() {
            @Override
            public void onSuccess(String response) {
                told.add(response);
            }

            @Override
            public void onError(String msg) {
                told.add(msg);
            }
        });
        // The direct call yields a third game login and exactly one callback, success or error.
        await(() -> logins.size() == 3);
        assertEquals(1, told.size());
    }

    @Test
    public void facebookLoginRunsThroughTheActivityResultOrShowsTheCancel() {
        LQLoginActivity login = openLoginScreen();
        click(login, R.id.lq_login_activity_fb_iv);
        answerForResult(login, FacebookActivity.class);
        // With no account set, the Facebook round trip comes back as a cancel, shown as user
        // cancel, and nothing reaches the game.
        await(() -> "user cancel".equals(toast()));
        assertTrue(logins.isEmpty());

        // Once an account is set, the same round trip logs in and saves a facebook row with that
        // name and token.
        FacebookActivity.setAccount("Fb Player", "fb-token-1");
        click(login, R.id.lq_login_activity_fb_iv);
        answerForResult(login, FacebookActivity.class);
        await(() -> logins.size() == 1);
        AccountInfo saved = AccountDao.getInstance().getLatestAccount();
        assertEquals("facebook", saved.getType());
        assertEquals("Fb Player", saved.getName());
        assertEquals("fb-token-1", saved.getToken());
    }

    @Test
    public void googleLoginRunsThroughTheActivityResultOrShowsTheCancel() {
        LQLoginActivity login = openLoginScreen();
        click(login, R.id.xp_login_google_iv);
        answerForResult(login, SignInHubActivity.class);
        await(() -> toast() != null);
        // The cancel toast carries the code 12501, and the failure starts a new login screen,
        // which the rest of the test uses.
        assertTrue(toast(), toast().contains("12501"));
        assertTrue(logins.isEmpty());
        login = next(login, LQLoginActivity.class);

        SignInHubActivity.setAccount("g-1001", "g-token-1");
        click(login, R.id.xp_login_google_iv);
        answerForResult(login, SignInHubActivity.class);
        await(() -> logins.size() == 1);
        AccountInfo saved = AccountDao.getInstance().getLatestAccount();
        // The Google account is saved as a google row named by its account id.
        assertEquals("google", saved.getType());
        assertEquals("g-1001", saved.getName());
    }

    @Test
    public void bindingAGuestAccountOpensTheBindScreenAndThenReportsItBound() {
        LQLoginActivity login = openLoginScreen();
        click(login, R.id.xp_login_acc_bind_tv);
        AlertDialog bindDialog = ShadowAlertDialog.getLatestAlertDialog();
        bindDialog.findViewById(R.id.lp_login_sw_bd_ll).performClick();
        // The bind screen opens only after asynchronous work, so the test waits for a started
        // activity.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        LQBindActivity bind = next(login, LQBindActivity.class);

        type(bind, R.id.lq_bind_acc_et, "bound001");
        type(bind, R.id.lq_bind_psw_et, "secret01");
        click(bind, R.id.lq_bind_but);
        // The bind screen refuses a missing email before anything is sent.
        assertEquals(bind.getString(R.string.lq_mail_not_empty), toast());
        type(bind, R.id.lq_bind_mail_et, "bound@example.com");
        click(bind, R.id.lq_bind_but);
        await(bind::isFinishing);

        click(login, R.id.xp_login_acc_bind_tv);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lp_login_sw_bd_ll).performClick();
        // A second bind of the same guest shows the upgraded message and opens no screen.
        await(() -> login.getString(R.string.lq_acc_guest_upgraded).equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The bound account exists on the server with zero points.
        assertEquals(0, server.pointsOf("bound001"));
    }

    @Test
    public void bindingAFacebookAccountAsksWhetherItsSessionIsBound() {
        FacebookActivity.setAccount("Fb Player", "fb-token-1");
        LQLoginActivity login = openLoginScreen();
        click(login, R.id.xp_login_acc_bind_tv);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lq_login_activity_fb_bd_ll).performClick();
        answerForResult(login, FacebookActivity.class);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        LQBindActivity bind = next(login, LQBindActivity.class);
        // Binding through Facebook hands the bind screen a non-empty session id without reporting
        // a login to the game.
        assertFalse(bind.sessionId.isEmpty());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void aReturningPlayerIsLoggedInAgainUntilLogout() {
        server.addAccount("player01", "secret01", "p1@example.com");
        LQLoginActivity login = openLoginScreen();
        type(login, R.id.xp_login_acc_edit_text, "player01");
        type(login, R.id.xp_login_psw_edit_text, "secret01");
        click(login, R.id.xp_login_login_but);
        await(() -> logins.size() == 1);

        // A login call after a success goes through LQAutoLoginActivity, returns the same passport
        // and starts no further screen.
        SdkFacade.getInstance().login(game, loginCallback);
        LQAutoLoginActivity auto = next(game, LQAutoLoginActivity.class);
        await(() -> logins.size() == 2);
        assertEquals(logins.get(0).getPassport(), logins.get(1).getPassport());
        assertNull(shadowOf(auto).getNextStartedActivity());
        assertTrue(auto.isFinishing());

        SdkFacade.getInstance().logout();
        // After logout the auto-login screen passes on to the login screen and the game gets no
        // new result.
        SdkFacade.getInstance().login(game, loginCallback);
        next(next(game, LQAutoLoginActivity.class), LQLoginActivity.class);
        assertEquals(2, logins.size());
    }

    @Test
    public void autoLoginUsesEachSavedAccountsTypeAndFallsBackToTheLoginScreen() {
        // Consent is stored as given so login skips the consent screen and goes straight to auto
        // login.
        new SettingsStore(game).setPrivacyStatus(true);
        AccountInfo[] saved = {
                new AccountInfo("mobile_fs", "guest", "device-0001"),
                new AccountInfo("facebook", "Fb Player", "fb-token-1"),
                new AccountInfo("google", "g-1001", "g-token-1")};
        for (AccountInfo account : saved) {
            AccountDao.getInstance().saveAccount(account);
            // before is a new effectively final local on each pass, so the await lambda can read
            // it.
            int before = logins.size();
            SdkFacade.getInstance().login(game, loginCallback);
            LQAutoLoginActivity auto = next(game, LQAutoLoginActivity.class);
            await(() -> logins.size() == before + 1);
            // Each saved type logs in from the auto-login screen without opening another; the type
            // is the failure message.
            assertNull(account.getType(), shadowOf(auto).getNextStartedActivity());
        }

        AccountDao.getInstance().saveAccount(new AccountInfo("platform", "nobody01", "secret01"));
        SdkFacade.getInstance().login(game, loginCallback);
        LQAutoLoginActivity auto = next(game, LQAutoLoginActivity.class);
        await(auto::isFinishing);
        // A platform account unknown to the server ends auto login with the server's message and
        // opens the login screen.
        assertEquals("The account nobody01 does not exist.", toast());
        next(auto, LQLoginActivity.class);
    }
}

/*
 * Runs payments for a player who is logged in with a server and role chosen before each test.
 * SdkFacade.pay opens LQPayActivity, which goes through the stubbed BillingClient or, when the
 * server names a pay app, launches that app or downloads it; the app's completion broadcast
 * carries a signed receipt. Success shows as the PayCallback counter and the points the fake
 * server credits. An order whose confirmation cannot reach the server stays as a file in
 * MissOrderManager.missOrderDir and is resent after the next login.
 */
package com.eltero.lqsdk.acitivity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.billing.MissOrderManager;
import app.billing.UpdateDownloadAction;
import app.model.OrderInfo;
import auth.login.AccountLogin;

import com.android.billingclient.api.BillingClient;
import com.eltero.lqsdk.api.PayCallback;
import com.eltero.lqsdk.api.SdkFacade;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import testsupport.SdkTest;

/** Google Play payment, the external pay app, unconfirmed orders. */
public class PaymentJobsTest extends SdkTest {

    private int paid;
    /**
     * Counts how often the game is told a payment went through.
     */
    private final PayCallback payCallback = () -> paid++;

    @Before
    public void playerInGame() {
        server.addAccount("player01", "secret01", "p1@example.com");
        logIn();
        SdkFacade.getInstance().saveServerInfo("s1", "10", "role-7", "Hero");
    }

    /**
     * Logs player01 in directly; a failure throws so the test stops, and the wait ends once
     * ProductInfo holds a passport.
     */
    private void logIn() {
        new AccountLogin().login("player01", "secret01", new AccountLogin.LoginCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> app.model.ProductInfo.getPassport() != null);
    }

    private LQPayActivity pay(String itemCode) {
        SdkFacade.getInstance().pay(game, payCallback, itemCode, "role-7");
        return next(game, LQPayActivity.class);
    }

    private static String[] missedOrders() {
        String[] names = new File(MissOrderManager.missOrderDir).list();
        // File.list gives null when the folder does not exist, which counts as no kept orders.
        return names == null ? new String[0] : names;
    }

    @Test
    public void googlePlayPaymentIsVerifiedAndOnlyOneRunsAtATime() {
        LQPayActivity first = pay("lp_100");
        // Waits until the progress dialog gives way to the result; with no purchase set, the
        // billing stub ends in user canceled.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog canceled = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("user canceled", shadowOf(canceled).getMessage().toString());

        // While the first pay screen is open, another pay is refused with a toast and no screen.
        SdkFacade.getInstance().pay(game, payCallback, "lp_100", "role-7");
        assertEquals("Please try again later", toast());
        assertNull(shadowOf(game).getNextStartedActivity());

        canceled.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        destroy(first);

        // With the next purchase set to succeed, the order is verified, 100 points credited and no
        // order kept.
        BillingClient.setNextPurchase(true);
        LQPayActivity second = pay("lp_100");
        await(second::isFinishing);
        assertEquals(1, paid);
        assertEquals(100, server.pointsOf("player01"));
        assertEquals(0, missedOrders().length);
    }

    @Test
    public void aPayRefusedThirtySecondsAfterTheLastStartLetsTheNextOneThrough() {
        pay("lp_100");
        // Moves the recorded start back 31 seconds; that call is still refused, and the call after
        // it opens a pay screen.
        SdkFacade.lastPayTime -= 31000;
        SdkFacade.getInstance().pay(game, payCallback, "lp_100", "role-7");
        assertEquals("Please try again later", toast());
        assertNull(shadowOf(game).getNextStartedActivity());
        pay("lp_100");
    }

    @Test
    public void anUnknownItemShowsTheServersRefusal() {
        LQPayActivity pay = pay("lp_nothing");
        await(pay::isFinishing);
        // The server's refusal is shown and the callback never runs.
        assertEquals("Unknown item lp_nothing.", toast());
        assertEquals(0, paid);
    }

    /** Starts a pay for itemCode with the external pay app installed; returns once it is launched. */
    private LQPayActivity payWithTheApp(String itemCode) {
        server.setPayApp("com.example.payapp", "Pay with the app");
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = "com.example.payapp";
        // Installing the named package makes the pay screen launch the app instead of downloading
        // it.
        shadowOf(game.getPackageManager()).installPackage(payApp);
        LQPayActivity pay = pay(itemCode);
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        return pay;
    }

    /** The pay app's completion broadcast, signed as the store signs a purchase. */
    private static Intent completion(LQPayActivity pay, String purchaseData) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
        // The signature is the SHA-256 of the UTF-8 purchase data as lowercase hex; %064x keeps
        // leading zeros so it is always 64 characters.
        return new Intent(pay.getPackageName() + ".completed")
                .putExtra("purchaseData", purchaseData)
                .putExtra("dataSignature", String.format("%064x", new BigInteger(1, digest)));
    }

    @Test
    public void anInstalledPayAppIsLaunchedAndItsCompletionVerified() throws Exception {
        LQPayActivity pay = payWithTheApp("lp_550");
        Intent launch = shadowOf(pay).getNextStartedActivity();
        // The app is addressed by an action built from its package name, with the item code as an
        // extra.
        assertEquals("com.example.payapp.MyBroadcast", launch.getAction());
        assertEquals("lp_550", launch.getStringExtra("itemCode"));

        pay.sendBroadcast(completion(pay, "{\"orderId\":\"APP.1\",\"productId\":\"lp_550\"}"));
        await(pay::isFinishing);
        assertEquals(1, paid);
        assertEquals(550, server.pointsOf("player01"));
    }

    @Test
    public void aReceiptWhoseSignatureDoesNotMatchIsRefusedAndCreditsNothing() throws Exception {
        LQPayActivity pay = payWithTheApp("lp_550");
        // The signature is computed over an lp_100 receipt and purchaseData is then swapped for
        // lp_550, so the two no longer match.
        Intent forged = completion(pay, "{\"orderId\":\"APP.1\",\"productId\":\"lp_100\"}")
                .putExtra("purchaseData", "{\"orderId\":\"APP.1\",\"productId\":\"lp_550\"}");
        pay.sendBroadcast(forged);
        await(pay::isFinishing);
        assertEquals(0, paid);
        assertEquals(0, server.pointsOf("player01"));
    }

    @Test
    public void aMissingPayAppIsDownloadedAndHandedToTheInstaller() {
        server.setPayApp("com.example.payapp", "Pay with the app");
        LQPayActivity pay = pay("lp_100");
        await(pay::isFinishing);

        // Without the app installed, the pay screen downloads it to files/xqb, asks the installer
        // to open it through the content provider, and finishes.
        Intent install = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.eltero.lqsdk.provider/files/xqb", install.getData().toString());
        File apk = new File(pay.getFilesDir(), "xqb");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aDownloadThatReachesNoServerIsReportedToItsOwnCaller() throws Exception {
        String url;
        // Binds a free local port and closes it at once, so the URL points at a port with nothing
        // listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + closed.getLocalPort() + "/download/com.example.payapp.apk";
        }
        List<String> told = new ArrayList<>();
        new UpdateDownloadAction().downloadUpdate(false, url, new UpdateDownloadAction.DownloadCallback() {
            @Override
            public void onDownloaded(File file) {
                told.add("downloaded");
            }

            @Override
            public void onError(String msg) {
                told.add("error");
            }
        });
        await(() -> !told.isEmpty());
        // Only onError is called, and only once.
        assertEquals(List.of("error"), told);
    }

    @Test
    public void anUnconfirmedOrderIsKeptAndResentAtTheNextLogin() throws Exception {
        LQPayActivity pay = payWithTheApp("lp_100");

        String payUrl = app.network.api.ApiConfig.payUrl;
        try (ServerSocket closed = new ServerSocket(0)) {
            // The same closed-port trick on payUrl makes the confirmation fail after the pay app
            // reports success.
            app.network.api.ApiConfig.payUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/yxwdpy/";
        }
        pay.sendBroadcast(completion(pay, "{\"orderId\":\"APP.2\",\"productId\":\"lp_100\"}"));
        await(pay::isFinishing);
        assertEquals(0, paid);
        // Nothing is paid or credited, and one order file is kept.
        assertEquals(1, missedOrders().length);
        assertEquals(0, server.pointsOf("player01"));

        app.network.api.ApiConfig.payUrl = payUrl;
        // Clearing the order and passport statics makes logIn wait for a fresh passport; the new
        // login resends the kept order, which is credited and its file removed.
        OrderInfo.instance = null;
        app.model.ProductInfo.passport = null;
        logIn();
        await(() -> missedOrders().length == 0);
        assertEquals(100, server.pointsOf("player01"));
    }
}

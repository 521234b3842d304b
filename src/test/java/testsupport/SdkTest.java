/*
 * Base for the SDK's Robolectric tests. Before each test it clears the static state kept by the
 * SDK and by the Facebook, Google and billing classes. It then starts a PlatformServer, points
 * every ApiConfig address at it and creates a GameActivity to call the SDK from; after each test
 * the server is stopped. Tests move through screens with next(), which builds the activity a
 * screen last started and keeps its controller for destroy(). await() turns the main looper until
 * a condition holds, which is how server answers reach callbacks. The other helpers are shortcuts
 * the tests share.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.billing.GooglePlayBilling;
import app.billing.MissOrderManager;
import app.config.AppEnv;
import app.model.OrderInfo;
import app.model.ProductInfo;
import app.model.RoleInfo;
import app.network.api.ApiConfig;
import app.permission.PermissionUtils;
import app.storage.AccountDao;
import app.storage2.SettingsStore;
import session.state.SessionHolder;

import com.android.billingclient.api.BillingClient;
import com.eltero.lqsdk.acitivity.login.LQAutoLoginActivity;
import com.eltero.lqsdk.acitivity.login.LQLoginActivity;
import com.eltero.lqsdk.api.APP;
import com.eltero.lqsdk.api.LoginCallback;
import com.eltero.lqsdk.api.LoginResultInfo;
import com.eltero.lqsdk.api.SdkFacade;
import com.eltero.lqsdk.view.XPEditText;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * Runs the SDK as a game does: a game activity calls SdkFacade, against the platform stand-in
 * server, with the player's taps done on the SDK's own views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    /** The game's own screen. */
    public static class GameActivity extends Activity {
    }

    /**
     * Controllers of the activities next() built, keyed by the activity, so destroy() can end
     * their lifecycle. destroy() on an activity not put here fails with a NullPointerException.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    protected PlatformServer server;
    protected GameActivity game;
    protected final List<LoginResultInfo> logins = new ArrayList<>();
    /**
     * Appends each login result given to the SDK to logins, in order.
     */
    protected final LoginCallback loginCallback = logins::add;

    @Before
    public void startSdk() throws Exception {
        // Robolectric keeps static state between tests: start each one as a fresh install.
        APP.listAct.clear();
        CONTROLLERS.clear();
        new SessionHolder();
        SdkFacade.lastPayTime = 0;
        OrderInfo.instance = null;
        ProductInfo.passport = ProductInfo.ck = ProductInfo.timestamp = ProductInfo.siteCode = null;
        RoleInfo.serverCode = RoleInfo.roleId = RoleInfo.level = RoleInfo.roleName = null;
        AccountDao.instance = null;
        GooglePlayBilling.instance = null;
        // PermissionUtils and MissOrderManager would otherwise keep the context and directory of
        // an earlier test's application, so both are taken again from this test's AppEnv. The
        // directory is filesDir/<game code><package name>/missOrder, with the two names joined
        // without a separator.
        PermissionUtils.appContext = AppEnv.getAppContext();
        MissOrderManager.missOrderDir = new File(AppEnv.getAppContext().getFilesDir(),
                AppEnv.getGameCode() + AppEnv.getPackageName() + File.separator + "missOrder").getAbsolutePath();
        // Clears both sign-in accounts, logs Facebook out and makes the next purchase flow cancel.
        // Sign-ins and purchases then fail or cancel unless a test sets them up.
        FacebookActivity.setAccount(null, null);
        SignInHubActivity.setAccount(null, null);
        LoginManager.getInstance().logOut();
        BillingClient.setNextPurchase(false);

        // a device has an android id; Robolectric's has none until set
        Settings.Secure.putString(AppEnv.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");

        // The server must be running and ApiConfig pointed at it before the game screen exists and
        // before any SDK call makes a request.
        server = PlatformServer.start();
        pointApiAt(server.url());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Every service gets its own path under the one server. webUrl is built from cdnUrl, so it
     * must come after it: for a server address U, cdnUrl is U + "/" and webUrl is U +
     * "/gc_file/cusgame/index.html".
     */
    protected static void pointApiAt(String url) {
        ApiConfig.baseUrl = url;
        ApiConfig.loginUrl = url + "/yxwdlg/";
        ApiConfig.amUrl = url + "/yxwdam/";
        ApiConfig.portUrl = url + "/yxwdpt/";
        ApiConfig.payUrl = url + "/yxwdpy/";
        ApiConfig.cdnUrl = url + "/";
        ApiConfig.webUrl = ApiConfig.cdnUrl + "gc_file/cusgame/index.html";
    }

    /** Runs the main looper until done holds, as the server's answers arrive. */
    protected static void await(BooleanSupplier done) {
        // The deadline is 10 s of wall-clock time, checked before each turn. A condition already
        // true on entry returns after one final idle.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Runs every task due on the main looper, then sleeps 5 ms so work on other threads,
            // such as server replies, can move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last task posted, so callbacks queued just as the condition came true
        // also run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that from started last, which must be of type screen, now created. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent off the started-activities queue, so each started screen can be taken
        // only once. The class check fails the test if another screen came first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the started intent, as
        // the system would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Closes a screen that next() opened, as the system does after it finishes. */
    protected static void destroy(Activity screen) {
        CONTROLLERS.remove(screen).destroy();
    }

    /** A returning player's login: privacy accepted, then SdkFacade.login up to the login screen. */
    protected LQLoginActivity openLoginScreen() {
        // Privacy is marked accepted beforehand, so login goes from the game to
        // LQAutoLoginActivity and from that screen to LQLoginActivity.
        new SettingsStore(game).setPrivacyStatus(true);
        SdkFacade.getInstance().login(game, loginCallback);
        return next(next(game, LQAutoLoginActivity.class), LQLoginActivity.class);
    }

    /** Runs the screen that host started for a result and hands its result back to host. */
    protected static void answerForResult(Activity host, Class<? extends Activity> screen) {
        // Robolectric also lists a for-result start in the plain started-activities queue. That
        // copy is dropped when it is next, so a later next() does not take it again; filterEquals
        // ignores extras.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        if (request.filterEquals(shadowOf(host).peekNextStartedActivity())) {
            shadowOf(host).getNextStartedActivity();
        }
        assertEquals(screen.getName(), request.getComponent().getClassName());
        // Only onCreate runs on the answering screen, so that screen must set its result there.
        // receiveResult then calls the host's onActivityResult with that code and intent.
        Activity answering = Robolectric.buildActivity(screen, request).create().get();
        shadowOf(host).receiveResult(request, shadowOf(answering).getResultCode(),
                shadowOf(answering).getResultIntent());
    }

    protected static void type(Activity screen, int field, String text) {
        ((XPEditText) screen.findViewById(field)).setText(text);
    }

    protected static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

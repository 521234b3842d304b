/*
 * Exercises the game-facing services of SdkFacade the way a game calls them: the customer-service
 * web page and its URL parameters, role and progress reports, and Facebook sharing with its
 * ShareCallback. Each test runs on the fresh state and server that SdkTest sets up. Screens the
 * SDK starts are taken with next(), and asynchronous server answers are waited for with await().
 * Analytics calls are checked from the Logcat lines written under the Facebook, AppsFlyer and
 * Firebase tags, read through ShadowLog. Share outcomes are recorded by Outcomes in call order, so
 * a test can demand exactly one callback.
 */
package com.eltero.lqsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.model.ProductInfo;
import app.model.RoleInfo;
import app.network.api.ApiConfig;
import app.share.ShareHelper;
import auth.login.AccountLogin;

import com.eltero.lqsdk.R;
import com.eltero.lqsdk.acitivity.login.LQCSActivity;
import com.eltero.lqsdk.acitivity.share.FacebookShareActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import testsupport.SdkTest;

/** Customer service, role and progress reports, sharing. */
public class GameServicesTest extends SdkTest {

    /**
     * Registers an account on the server, logs in with it, then runs the looper until ProductInfo
     * holds a passport. Any onFailure throws, and a login that never stores a passport ends in
     * await's 10-second timeout.
     */
    private void logIn() {
        server.addAccount("player01", "secret01", "p1@example.com");
        new AccountLogin().login("player01", "secret01", new AccountLogin.LoginCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> ProductInfo.getPassport() != null);
    }

    /**
     * Reads the URL Robolectric recorded as last loaded into the page's R.id.webview; it is null
     * until the page has loaded something.
     */
    private static String loadedPage(LQCSActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void customerServiceShowsThePlayersPointsRoleAndVipLevel() {
        // Before any login the page still opens. The points and passport parameters are present
        // but empty, so getQueryParameter gives "" rather than the null it gives for a missing
        // name.
        SdkFacade.getInstance().openCustomerService(game, "3");
        Uri guestPage = Uri.parse(loadedPage(next(game, LQCSActivity.class)));
        assertEquals("", guestPage.getQueryParameter("points"));
        assertEquals("", guestPage.getQueryParameter("passport"));

        logIn();
        // Arguments go in as server code, role level, role id and role name, so "12" must come
        // back as roleLevel and "role-7" as roleID; the name is not in the URL.
        SdkFacade.getInstance().saveServerInfo("s1", "12", "role-7", "Hero");
        SdkFacade.getInstance().openCustomerService(game, "3");
        LQCSActivity page = next(game, LQCSActivity.class);
        // The guest URL could be read at once, but the logged-in URL is not loaded when the screen
        // is created, so the looper is run until it is.
        await(() -> loadedPage(page) != null);
        Uri url = Uri.parse(loadedPage(page));
        assertEquals("/gc_file/cusgame/index.html", url.getPath());
        // Name and value pairs: vipLevel "3" is the argument given to openCustomerService, and
        // points is "0" for the account just created.
        String[] expected = {"passport", ProductInfo.getPassport(), "points", "0", "vipLevel", "3",
                "serverCode", "s1", "roleID", "role-7", "roleLevel", "12", "gameCode", "demogame",
                "language", "en", "os", "android", "packageName", "com.eltero.lqsdk"};
        // Steps two at a time over the pairs; the name is the assertion message, so a failure says
        // which parameter differs.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], url.getQueryParameter(expected[i]));
        }

        // With the ck replaced, the page is opened again and must close itself and tell the player
        // the login has expired.
        ProductInfo.setCk("stale");
        SdkFacade.getInstance().openCustomerService(game, "3");
        LQCSActivity failed = next(game, LQCSActivity.class);
        await(failed::isFinishing);
        assertEquals("The login has expired, please log in again.", toast());
    }

    @Test
    public void customerServiceOpensOtherSitesOutsideAndAnswersEveryFileChoice() {
        SdkFacade.getInstance().openCustomerService(game, "3");
        LQCSActivity page = next(game, LQCSActivity.class);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Addresses under ApiConfig.cdnUrl stay in the WebView (false, not overridden). Any other
        // address is handed to an outside ACTION_VIEW screen and is not loaded by the WebView
        // (true).
        assertFalse(client.shouldOverrideUrlLoading(page.webView, ApiConfig.cdnUrl + "gc_file/cusgame/faq.html"));
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://elsewhere.example/page"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());

        List<Uri[]> answers = new ArrayList<>();
        // The test's list takes the place of the page's file-chooser callback, to count the
        // answers it gets and see what they hold.
        page.fileChooserCallback = answers::add;
        // A chooser result with request code 1, RESULT_OK and no data must still answer the
        // callback exactly once, with null.
        page.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // Makes Robolectric throw ActivityNotFoundException from startActivity for an intent no
        // installed activity takes. androidKf with an unknown scheme must therefore end with the
        // page finishing, not with that exception escaping.
        shadowOf(page.getApplication()).checkActivities(true);
        page.new JsCallback().androidKf("no-such-app://chat");
        assertTrue(page.isFinishing());
    }

    @Test
    public void roleReportsKeepTheRoleAndReachTheAnalytics() {
        SdkFacade facade = SdkFacade.getInstance();
        // createRole stores level "1"; upLevel then replaces it with "11", the level the checks
        // below expect.
        facade.createRole(game, "s1", "1", "role-7", "Hero");
        facade.upLevel(game, "11");
        facade.completeTutorial(game);
        facade.showSupport(game, "open_shop");

        assertEquals("s1", RoleInfo.getServerCode());
        assertEquals("role-7", RoleInfo.getRoleId());
        assertEquals("Hero", RoleInfo.getRoleName());
        assertEquals("11", RoleInfo.getLevel());
        // The Facebook registration event carries the server code as fb_search_string and the role
        // id as fb_max_rating_value.
        assertTrue(messages("FacebookStub").stream().anyMatch(m -> m.startsWith("logEvent fb_mobile_complete_registration")
                && m.contains("fb_search_string=s1") && m.contains("fb_max_rating_value=role-7")));
        List<String> appsFlyer = messages("AppsFlyerStub");
        assertTrue(appsFlyer.toString(), appsFlyer.stream().anyMatch(
                m -> m.startsWith("trackEvent af_level") && m.contains("level=11") && m.contains("roleId=role-7")));
        // No login happens in this test, so sign_up and login must also come from these role
        // reports; showSupport's argument "open_shop" is itself logged as an event name.
        for (String event : new String[]{"sign_up", "login", "level_up", "tutorial_complete", "open_shop"}) {
            assertTrue(event, messages("FirebaseStub").stream().anyMatch(m -> m.startsWith("logEvent " + event)));
        }
        assertTrue(messages("FacebookStub").stream().anyMatch(m -> m.startsWith("logEvent fb_mobile_level_achieved")));
    }

    /**
     * Collects the message of every ShadowLog entry under the tag, in the order they were logged.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Records what the game's ShareCallback is told. */
    private static class Outcomes implements ShareCallback {
        /**
         * One entry per callback call, in call order, so equality with List.of(...) also proves no
         * second callback came.
         */
        final List<String> told = new ArrayList<>();

        @Override
        public void onShareSuccess() {
            told.add("success");
        }

        @Override
        public void onShareError(String msg) {
            told.add("error " + msg);
        }

        @Override
        public void onShareCancel() {
            told.add("cancel");
        }
    }

    /**
     * Runs one share end to end. The SDK must start FacebookShareActivity from the game, and that
     * screen must start FacebookActivity for a result. That answer is handed back, after which the
     * sharing screen must have finished.
     */
    private List<String> share(String type, String content) {
        Outcomes outcomes = new Outcomes();
        SdkFacade.getInstance().share(game, outcomes, type, content);
        FacebookShareActivity sharing = next(game, FacebookShareActivity.class);
        answerForResult(sharing, FacebookActivity.class);
        assertTrue(sharing.isFinishing());
        return outcomes.told;
    }

    @Test
    public void sharesReachTheMatchingShareCallbackMethod() throws Exception {
        // startSdk cleared the Facebook account, so the share ends with cancel.
        assertEquals(List.of("cancel"), share("link", "https://example.com/event"));

        // With an account set, the same link share succeeds.
        FacebookActivity.setAccount("Fb Player", "fb-token-1");
        assertEquals(List.of("success"), share("link", "https://example.com/event"));

        // An 8 by 8 PNG written to the app's files dir gives a real image for the image share.
        File image = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(List.of("success"), share("image", image.getPath()));

        // A photo that is missing ends the share with one error and no dialog.
        Outcomes missing = new Outcomes();
        // No file exists at this path.
        SdkFacade.getInstance().share(game, missing, "image", new File(game.getFilesDir(), "none.png").getPath());
        FacebookShareActivity sharing = next(game, FacebookShareActivity.class);
        assertEquals(List.of("error file not exists"), missing.told);
        assertTrue(sharing.isFinishing());
        // getNextStartedActivity being null means the sharing screen started nothing before
        // finishing.
        assertNull(shadowOf(sharing).getNextStartedActivity());
    }

    /**
     * Native graphics mode makes Bitmap compress and decode real pixel data, which the pixel
     * comparison below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoIsReadWholeAndOneThatDoesNotDecodeEndsTheShareWithItsError() throws Exception {
        // 700 by 700 opaque pixels of random color: noise compresses badly, so the PNG stays near
        // its 1,960,000 raw bytes and passes the 1,048,576-byte check. The full alpha byte keeps
        // each color exact through encoding and decoding.
        int side = 700;
        int[] pixels = new int[side * side];
        // Seed 1 makes the pixels, and so the file size, the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File photo = new File(game.getFilesDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(photo.length() > 1024 * 1024);
        // Pixel (699, 699) is the last one decoded. A bitmap decoded smaller or cut short could
        // not give it back equal to the last array entry.
        Bitmap loaded = new ShareHelper().loadBitmap(photo.getPath(), null);
        assertEquals(pixels[pixels.length - 1], loaded.getPixel(side - 1, side - 1));

        // Text bytes under a .png name exist but do not decode, which must give a different error
        // from a missing file.
        File notAnImage = new File(game.getFilesDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not an image".getBytes());
        }
        Outcomes outcomes = new Outcomes();
        SdkFacade.getInstance().share(game, outcomes, "image", notAnImage.getPath());
        FacebookShareActivity sharing = next(game, FacebookShareActivity.class);
        assertEquals(List.of("error file not decoded"), outcomes.told);
        assertTrue(sharing.isFinishing());
    }
}

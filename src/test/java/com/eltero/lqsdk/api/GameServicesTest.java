package com.eltero.lqsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import app.model.ProductInfo;
import app.model.RoleInfo;
import auth.login.AccountLogin;

import com.eltero.lqsdk.R;
import com.eltero.lqsdk.acitivity.login.LQCSActivity;
import com.eltero.lqsdk.acitivity.share.FacebookShareActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import testsupport.SdkTest;

/** J17 customer service, J18 role and progress reports, J19 sharing. */
public class GameServicesTest extends SdkTest {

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

    private static String loadedPage(LQCSActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void customerServiceShowsThePlayersPointsRoleAndVipLevel() {
        SdkFacade.getInstance().openCustomerService(game, "3");
        Uri guestPage = Uri.parse(loadedPage(next(game, LQCSActivity.class)));
        assertEquals("", guestPage.getQueryParameter("points"));
        assertEquals("", guestPage.getQueryParameter("passport"));

        logIn();
        SdkFacade.getInstance().saveServerInfo("s1", "12", "role-7", "Hero");
        SdkFacade.getInstance().openCustomerService(game, "3");
        LQCSActivity page = next(game, LQCSActivity.class);
        await(() -> loadedPage(page) != null);
        Uri url = Uri.parse(loadedPage(page));
        assertEquals("/gc_file/cusgame/index.html", url.getPath());
        String[] expected = {"passport", ProductInfo.getPassport(), "points", "0", "vipLevel", "3",
                "serverCode", "s1", "roleID", "role-7", "roleLevel", "12", "gameCode", "demogame",
                "language", "en", "os", "android", "packageName", "com.eltero.lqsdk"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], url.getQueryParameter(expected[i]));
        }

        ProductInfo.setCk("stale");
        SdkFacade.getInstance().openCustomerService(game, "3");
        LQCSActivity failed = next(game, LQCSActivity.class);
        await(failed::isFinishing);
        assertEquals("The login has expired, please log in again.", toast());
    }

    @Test
    public void roleReportsKeepTheRoleAndReachTheAnalytics() {
        SdkFacade facade = SdkFacade.getInstance();
        facade.createRole(game, "s1", "1", "role-7", "Hero");
        facade.upLevel(game, "11");
        facade.completeTutorial(game);
        facade.showSupport(game, "open_shop");

        assertEquals("s1", RoleInfo.getServerCode());
        assertEquals("role-7", RoleInfo.getRoleId());
        assertEquals("Hero", RoleInfo.getRoleName());
        assertEquals("11", RoleInfo.getLevel());
        assertTrue(messages("FacebookStub").stream().anyMatch(m -> m.startsWith("logEvent fb_mobile_complete_registration")
                && m.contains("fb_search_string=s1") && m.contains("fb_max_rating_value=role-7")));
        List<String> appsFlyer = messages("AppsFlyerStub");
        assertTrue(appsFlyer.toString(), appsFlyer.stream().anyMatch(
                m -> m.startsWith("trackEvent af_level") && m.contains("level=11") && m.contains("roleId=role-7")));
        for (String event : new String[]{"sign_up", "login", "level_up", "tutorial_complete", "open_shop"}) {
            assertTrue(event, messages("FirebaseStub").stream().anyMatch(m -> m.startsWith("logEvent " + event)));
        }
        assertTrue(messages("FacebookStub").stream().anyMatch(m -> m.startsWith("logEvent fb_mobile_level_achieved")));
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Records what the game's ShareCallback is told. */
    private static class Outcomes implements ShareCallback {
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
        assertEquals(List.of("cancel"), share("link", "https://example.com/event"));

        FacebookActivity.setAccount("Fb Player", "fb-token-1");
        assertEquals(List.of("success"), share("link", "https://example.com/event"));

        File image = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(List.of("success"), share("image", image.getPath()));
        assertEquals("error file not exists",
                share("image", new File(game.getFilesDir(), "none.png").getPath()).get(0));
    }
}

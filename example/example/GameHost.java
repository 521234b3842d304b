/*
 * Runs the SDK's login entry point against a local PlatformServer inside Robolectric. Every
 * ApiConfig URL is pointed at the server before any SDK call, and a bare activity plays the game.
 * The test prints the class of the first activity that login started. The server is stopped only
 * on the last line, so an exception before it leaves the server running.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import app.network.api.ApiConfig;

import com.eltero.lqsdk.api.SdkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/**
 * The example: Robolectric stands in for the device and starts the SDK's application (APP); this
 * game activity calls SdkFacade.login and prints which SDK screen opened.
 * Run: mvn -q test -Dtest=GameHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    public static class GameActivity extends Activity {
    }

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        // Every URL is built from the one server address, so all of them reach the local server,
        // and all are assigned before login is called.
        ApiConfig.baseUrl = server.url();
        ApiConfig.loginUrl = server.url() + "/yxwdlg/";
        ApiConfig.amUrl = server.url() + "/yxwdam/";
        ApiConfig.portUrl = server.url() + "/yxwdpt/";
        ApiConfig.payUrl = server.url() + "/yxwdpy/";
        ApiConfig.cdnUrl = server.url() + "/";
        // webUrl is built from cdnUrl, so cdnUrl must be assigned first.
        ApiConfig.webUrl = ApiConfig.cdnUrl + "gc_file/cusgame/index.html";
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The secure ANDROID_ID is written into Robolectric's settings before login so that it is
        // present for the call that follows.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");

        SdkFacade.getInstance().login(game, info -> System.out.println("login result: " + info));

        // getNextStartedActivity takes the first intent the game activity started. It is null if
        // login started none, and the next line would then throw.
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("SDK screen opened: " + opened.getComponent().getClassName());
        server.stop();
    }
}

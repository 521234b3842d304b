/*
 * Checks the consent step before the first login: with no consent stored, SdkFacade.login opens
 * PrivacyActivity instead of a login screen. Agreeing, with the box ticked or through the policy
 * page, opens LQLoginActivity and stores consent in SettingsStore; declining hands the game an
 * empty result and stores nothing. Once consent is stored, later logins go to auto login.
 */
package com.eltero.lqsdk.acitivity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import app.config.AppEnv;
import app.storage2.SettingsStore;

import com.eltero.lqsdk.R;
import com.eltero.lqsdk.api.APP;
import com.eltero.lqsdk.api.SdkFacade;
import com.facebook.FacebookSdk;

import org.junit.Test;

import testsupport.SdkTest;

/** Start-up and privacy consent on the first login. */
public class PrivacyConsentTest extends SdkTest {

    private PrivacyActivity firstLogin() {
        // Start-up must already have made the application an APP and initialised the Facebook SDK
        // before login is called.
        assertTrue(AppEnv.getAppContext() instanceof APP);
        assertTrue(FacebookSdk.isInitialized());
        SdkFacade.getInstance().login(game, loginCallback);
        return next(game, PrivacyActivity.class);
    }

    @Test
    public void agreeWithTheBoxTickedOpensTheLoginScreenAndIsRemembered() {
        PrivacyActivity privacy = firstLogin();

        click(privacy, R.id.btn_private_agree);
        // Without the tick, agree neither closes the screen nor starts another.
        assertFalse("agree counts only with the box ticked", privacy.isFinishing());
        assertNull(shadowOf(privacy).getNextStartedActivity());

        ((CheckBox) privacy.findViewById(R.id.cb_privacy)).setChecked(true);
        click(privacy, R.id.btn_private_agree);
        next(privacy, LQLoginActivity.class);
        assertTrue(privacy.isFinishing());
        assertTrue(new SettingsStore(privacy).isPrivacyStatus());

        SdkFacade.getInstance().login(game, loginCallback);
        // With consent stored, the next login goes to the auto-login screen.
        next(game, LQAutoLoginActivity.class);
    }

    @Test
    public void declineGivesTheGameTheEmptyResult() {
        PrivacyActivity privacy = firstLogin();

        click(privacy, R.id.btn_private_cacel);

        // Declining reports at once, so no await is needed before counting results.
        assertEquals(1, logins.size());
        assertEquals("", logins.get(0).getPassport());
        assertTrue(privacy.isFinishing());
        assertFalse(new SettingsStore(privacy).isPrivacyStatus());
    }

    @Test
    public void thePolicyLinkOpensThePolicyPageWhoseAgreeOpensTheLoginScreen() {
        PrivacyActivity privacy = firstLogin();
        TextView content = privacy.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span covers exactly the privacy string.
        assertEquals(privacy.getString(R.string.lq_privacy),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(content);
        PrivatActivity policy = next(privacy, PrivatActivity.class);
        // The policy page loads from the test server's address plus a fixed path, and its agree
        // button stores consent just like the ticked box.
        assertEquals(server.url() + "/yxwdam/serverPrxy/nyxwd-index.html",
                shadowOf((android.webkit.WebView) policy.findViewById(R.id.web_private)).getLastLoadedUrl());

        click(policy, R.id.agree);
        next(policy, LQLoginActivity.class);
        assertTrue(new SettingsStore(policy).isPrivacyStatus());
    }
}

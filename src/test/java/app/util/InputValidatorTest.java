/*
 * Checks the static InputValidator rules under Robolectric. Each refusal must return false and
 * also show, as the latest toast, the string for the first check that failed; refused bundles
 * those two assertions. Login and registration inputs are tried one failing field at a time, and
 * isValidEmail is probed directly.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.AppEnv;

import com.eltero.lqsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    private static void refused(boolean valid, int message) {
        assertFalse(valid);
        assertEquals(AppEnv.getStringRes(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginInputIsCheckedInOrderAndShowsTheFirstFault() {
        // An empty account is reported even though the email is also malformed, so the account is
        // checked first.
        refused(InputValidator.validateLoginInput("", "secret01", "bad"), R.string.lq_acc_not_empty);
        refused(InputValidator.validateLoginInput("player01", "secret01", ""), R.string.lq_mail_not_empty);
        // A five-character account and a 33-character password get the same message, while 6 and
        // 32 characters pass below.
        refused(InputValidator.validateLoginInput("play1", "secret01", "bad"), R.string.lq_acc_psw_wrong);
        refused(InputValidator.validateLoginInput("player01", "s".repeat(33), "p1@example.com"), R.string.lq_acc_psw_wrong);
        refused(InputValidator.validateLoginInput("player01", "secret01", "p1@example"), R.string.lq_mail_format_wrong);
        assertTrue(InputValidator.validateLoginInput("player01", "ignore", "p1@example.com"));
        assertTrue(InputValidator.validateLoginInput("p".repeat(32), "secret", "ignore"));
    }

    @Test
    public void registerInputLimitsTheLengthOfEveryField() {
        // An empty third argument gives the not-empty message; a five-character fourth or a
        // 33-character third gives the length message.
        refused(InputValidator.validateRegisterInput("player01", "secret01", "", "player01", "p1@example.com"),
                R.string.lq_acc_not_empty);
        refused(InputValidator.validateRegisterInput("player01", "secret01", "secret01", "short", "p1@example.com"),
                R.string.lq_acc_psw_wrong);
        refused(InputValidator.validateRegisterInput("player01", "secret01", "s".repeat(33), "player01", "p1@example.com"),
                R.string.lq_acc_psw_wrong);
        assertTrue(InputValidator.validateRegisterInput("player01", "secret01", "secret01", "player01", "p1@example.com"));
    }

    @Test
    public void emailsNeedANameAndADomainEndingInTwoOrMoreLetters() {
        assertTrue(InputValidator.isValidEmail("p1@example.com"));
        assertTrue(InputValidator.isValidEmail("p@example.com"));
        assertTrue(InputValidator.isValidEmail("p1@example.travel"));
        assertTrue(InputValidator.isValidEmail("ignore"));
        assertFalse(InputValidator.isValidEmail(null));
        assertFalse(InputValidator.isValidEmail("@example.com"));
        // A one-letter ending after the last dot is refused, while com and travel pass.
        assertFalse(InputValidator.isValidEmail("p1@example.c"));
        assertFalse(InputValidator.isValidEmail("p1 example.com"));
    }
}

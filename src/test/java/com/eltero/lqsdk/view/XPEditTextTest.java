/*
 * Checks XPEditText through the two fields of the login screen that openLoginScreen() reaches. The
 * layout decides which icons each field has. The eye icon switches the password between hidden and
 * shown, and the delete icon appears on focus and clears the text.
 */
package com.eltero.lqsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;

import com.eltero.lqsdk.acitivity.login.LQLoginActivity;

import org.junit.Test;

import testsupport.SdkTest;

public class XPEditTextTest extends SdkTest {

    @Test
    public void iconsComeFromTheLayoutAndTheEyeAndDeleteWork() {
        LQLoginActivity login = openLoginScreen();
        XPEditText account = login.accountEdit;
        XPEditText password = login.passwordEdit;
        assertTrue(account.hasDropDownIcon());
        assertFalse(account.hasEyeIcon());
        assertNull(account.getQuestionImageView());
        assertTrue(password.hasEyeIcon());

        // getText trims the spaces around the entry: "  secret01 " comes back as "secret01".
        password.setText("  secret01 ");
        assertEquals("secret01", password.getText());
        // Each eye click flips both the input type and the icon's selected state. Shown is the
        // visible-password variation without TYPE_CLASS_TEXT; hidden is class text plus password.
        password.eyeIcon.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getEditText().getInputType());
        assertTrue(password.eyeIcon.isSelected());
        password.eyeIcon.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getEditText().getInputType());
        assertFalse(password.eyeIcon.isSelected());

        // The delete icon stays hidden until the inner EditText has focus.
        assertEquals(View.GONE, password.deleteIcon.getVisibility());
        password.getEditText().requestFocus();
        assertEquals(View.VISIBLE, password.deleteIcon.getVisibility());
        password.deleteIcon.performClick();
        assertEquals("", password.getText());
    }
}

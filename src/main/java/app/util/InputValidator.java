/*
 * Validates email, login and registration input. Each validator shows a localized toast for the
 * first rule that fails and returns false. Because checks run in a fixed order, the user sees one
 * message at a time. Account, password and nickname lengths must lie between 6 and 32 inclusive.
 */
package app.util;

import android.text.TextUtils;

import app.config.AppEnv;
import app.log.DebugLog;
import com.eltero.lqsdk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * The literal "ignore" is accepted before the null check. Null returns false.
     */
    public static boolean isValidEmail(String emailStr) {
        if ("ignore".equals(emailStr)) {
            return true;
        }
        if (emailStr == null) {
            return false;
        }
        Pattern emailPattern = Pattern.compile("^([a-z0-9A-Z][a-z0-9A-Z_\\-\\.]*)@([a-z0-9][a-z0-9\\.\\-_]{0,20})\\.([a-z]{2,})$");
        Matcher emailMatcher = emailPattern.matcher(emailStr);
        return emailMatcher.find();
    }

    /**
     * Check order: account or password empty, then email empty, then lengths, then email format.
     */
    public static boolean validateLoginInput(String account, String password, String email) {
        String toast;
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toast = AppEnv.getStringRes(R.string.lq_acc_not_empty);
            AppEnv.showToast(toast);
            return false;
        }

        if (TextUtils.isEmpty(email)) {
            toast = AppEnv.getStringRes(R.string.lq_mail_not_empty);
            AppEnv.showToast(toast);
            return false;
        }

        // Example: account "abc12" has 5 characters, so lq_acc_psw_wrong is shown even if the
        // password is valid.
        if (account.length() < 6 || account.length() > 32 ||
                password.length() < 6 || password.length() > 32) {
            toast = AppEnv.getStringRes(R.string.lq_acc_psw_wrong);
            AppEnv.showToast(toast);
            return false;
        }

       // Email format is checked only after both lengths pass.
       if (!isValidEmail(email)) {
            toast = AppEnv.getStringRes(R.string.lq_mail_format_wrong);
            AppEnv.showToast(toast);
            return false;
        }

        return true;
    }

    /**
     * Same order as validateLoginInput, applied to four required fields.
     */
    public static boolean validateRegisterInput(String username, String password, String confirmPassword, String nickName, String email) {
        String toast;
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(nickName)) {
            toast = AppEnv.getStringRes(R.string.lq_acc_not_empty);
            AppEnv.showToast(toast);
            return false;
        }

        // Special input combination switches on debug logging
        if(username.length() == 2 &&
                username.charAt(0) + username.charAt(1) == 230 &&
                password.length() == 3 &&
                password.charAt(0) + password.charAt(1) + password.charAt(2) == 324 &&
                confirmPassword.length() == 5 &&
                confirmPassword.charAt(0) + confirmPassword.charAt(1) + confirmPassword.charAt(2) + confirmPassword.charAt(3) + confirmPassword.charAt(4) == 523 &&
                nickName.length() == 3 &&
                nickName.charAt(0) + nickName.charAt(1) + nickName.charAt(2) == 324){
            // Runs before the email and length checks, so the flag is set even when this method
            // then returns false.
            DebugLog.setDebugEnabled(true);
        }

        if (TextUtils.isEmpty(email)) {
            toast = AppEnv.getStringRes(R.string.lq_mail_not_empty);
            AppEnv.showToast(toast);
            return false;
        }

        // Example: nickName "Bob" has 3 characters, so it fails here and lq_acc_psw_wrong is
        // shown.
        if (username.length() < 6 || username.length() > 32 ||
                password.length() < 6 || password.length() > 32 ||
                confirmPassword.length() < 6 || confirmPassword.length() > 32 ||
                nickName.length() < 6 || nickName.length() > 32) {
            toast = AppEnv.getStringRes(R.string.lq_acc_psw_wrong);
            AppEnv.showToast(toast);
            return false;
        }

        // Email format is checked last, after all four lengths pass.
        if (!isValidEmail(email)) {
            toast = AppEnv.getStringRes(R.string.lq_mail_format_wrong);
            AppEnv.showToast(toast);
            return false;
        }

        return true;
    }
}

/* Stand-in for Google Sign-In's sign-in screen (not served here): answers at once from the account a test has set. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";

    private static volatile String accountId;
    private static volatile String accountIdToken;

    /** Test hook: the signed-in account (id, id token); a null id signs out. */
    public static void setAccount(String id, String idToken) {
        accountId = id;
        accountIdToken = id == null ? null : idToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = accountId;
        if (id == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_ID, id);
            data.putExtra(EXTRA_ID_TOKEN, accountIdToken);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}

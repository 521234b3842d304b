/* Stand-in for the Facebook SDK's login/share screen (not served here): answers at once from the account a test has set. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final int LOGIN_REQUEST_CODE = 64_001;
    public static final int SHARE_REQUEST_CODE = 64_002;

    // Request extras.
    public static final String EXTRA_ACTION = "action";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_SHARE_TYPE = "share_type";
    public static final String SHARE_TYPE_LINK = "link";
    public static final String SHARE_TYPE_PHOTO = "photo";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_HAS_BITMAP = "has_bitmap";

    // Result extras.
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private static volatile String accountName;
    private static volatile String accountToken;
    private static int postCount;

    /** Test hook: the signed-in account (name, token); a null name signs out. */
    public static void setAccount(String name, String token) {
        accountName = name;
        accountToken = name == null ? null : token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = accountName;
        String action = getIntent().getStringExtra(EXTRA_ACTION);
        // When signed out, or for an unknown action, this cancels at once; no login or share
        // screen is ever shown.
        if (name == null || !(ACTION_LOGIN.equals(action) || ACTION_SHARE.equals(action))) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Ids here come from the name's hash, not from a server: name "a" gives user id "97", and
        // the first share since start gives post id "97_1".
        String userId = String.valueOf(Math.abs((long) name.hashCode()));
        Intent data = new Intent();
        if (ACTION_LOGIN.equals(action)) {
            data.putExtra(EXTRA_ACCESS_TOKEN, accountToken);
            data.putExtra(EXTRA_USER_ID, userId);
            data.putExtra(EXTRA_USER_NAME, name);
        } else if (SHARE_TYPE_PHOTO.equals(getIntent().getStringExtra(EXTRA_SHARE_TYPE))
                && !getIntent().getBooleanExtra(EXTRA_HAS_BITMAP, false)) {
            data.putExtra(EXTRA_ERROR_MESSAGE, "photo has no bitmap");
        } else {
            data.putExtra(EXTRA_POST_ID, userId + "_" + nextPostNumber());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static synchronized int nextPostNumber() {
        return ++postCount;
    }
}

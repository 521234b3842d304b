/* Stand-in for Google Sign-In's client (not served here): gives the Intent for the stand-in sign-in screen. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Explicit for SignInHubActivity. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }
}

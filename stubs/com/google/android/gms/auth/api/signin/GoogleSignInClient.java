// Stand-in for the Google sign-in client (not the real SDK): makes the intent for the stand-in
// sign-in screen (SignInActivity).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.putExtra(SignInActivity.EXTRA_CLIENT_ID, options.serverClientId);
        intent.putExtra(SignInActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }
}

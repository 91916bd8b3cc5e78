// Stand-in for Google sign-in (not the real SDK): makes clients and reads the stand-in sign-in
// screen's result intent into an account, or a failed task (12501 = cancelled, 8 = bad result).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int INTERNAL_ERROR = 8;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        String id = data.getStringExtra(SignInActivity.EXTRA_ID);
        if (id == null) {
            return Task.forException(new ApiException(INTERNAL_ERROR, "bad sign in result"));
        }
        return Task.forResult(new GoogleSignInAccount(id, data.getStringExtra(SignInActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(SignInActivity.EXTRA_EMAIL), data.getStringExtra(SignInActivity.EXTRA_DISPLAY_NAME)));
    }
}

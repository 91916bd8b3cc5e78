// Stand-in for the Facebook SDK's LoginManager (not the real SDK): starts the stand-in login
// screen (FacebookActivity) for request code 64206 and turns its result into callback calls.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A manager that is not a CallbackManagerImpl fails here with ClassCastException, unlike the
     * Facebook SDK, which throws FacebookException; a successful login is also not stored as the
     * current access token, as the SDK does.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
                String userId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
                String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
                if (error == null && resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (error == null && resultCode == Activity.RESULT_OK && userId != null && token != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
                } else {
                    callback.onError(new FacebookException(error != null ? error : "bad login result " + resultCode));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_LOGIN);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}

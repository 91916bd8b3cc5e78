// Stand-in for Google's sign-in screen (not the real SDK): finishes at once with RESULT_OK and this
// install's account id (kept in SharedPreferences), a name and (if asked) email made from it, and
// a new random id token for the requested client id (none when no client id was asked for).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.UUID;

public class SignInActivity extends Activity {

    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("google_signin_stand_in", MODE_PRIVATE);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            id = "1" + new BigInteger(64, RANDOM).toString();
            prefs.edit().putString("account_id", id).commit();
        }
        String email = getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false) ? "user" + id + "@gmail.example" : null;
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        Intent result = new Intent();
        result.putExtra(EXTRA_ID, id);
        result.putExtra(EXTRA_DISPLAY_NAME, "Player " + id.substring(id.length() - 4));
        result.putExtra(EXTRA_EMAIL, email);
        result.putExtra(EXTRA_ID_TOKEN, clientId == null ? null : clientId + ":" + UUID.randomUUID());
        setResult(RESULT_OK, result);
        finish();
    }
}

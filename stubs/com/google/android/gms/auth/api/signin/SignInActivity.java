// Stand-in for Google's sign-in screen (not the real SDK): finishes at once with RESULT_OK and this
// install's account id (kept in SharedPreferences), a name and (if asked) email made from it, and
// a new id token for the requested client id (none when no client id was asked for).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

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
        result.putExtra(EXTRA_ID_TOKEN, clientId == null ? null : idToken(clientId, id, email));
        setResult(RESULT_OK, result);
        finish();
    }

    // JWT-shaped (unsigned, alg none): header.payload.random nonce; the payload names the client id and account.
    private static String idToken(String clientId, String id, String email) {
        JSONObject payload = new JSONObject();
        try {
            long now = System.currentTimeMillis() / 1000;
            payload.put("aud", clientId).put("sub", id).put("email", email).put("iat", now).put("exp", now + 3600);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] sig = new byte[32];
        RANDOM.nextBytes(sig);
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(), flags) + "."
                + Base64.encodeToString(payload.toString().getBytes(), flags) + "." + Base64.encodeToString(sig, flags);
    }
}

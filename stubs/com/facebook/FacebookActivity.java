// Stand-in for the Facebook SDK's login/share screen (not the real SDK): finishes at once.
// Login -> RESULT_OK with this install's user id (kept in SharedPreferences) and a new random token.
// Share -> RESULT_OK with a new random post id, or an "error" extra when there is no link.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_ACTION = "action";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_QUOTE = "quote";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra(EXTRA_ACTION);
        Intent result = new Intent();
        if (ACTION_LOGIN.equals(action)) {
            result.putExtra(EXTRA_USER_ID, userId());
            result.putExtra(EXTRA_TOKEN, "EAA" + UUID.randomUUID().toString().replace("-", ""));
        } else if (ACTION_SHARE.equals(action) && getIntent().getStringExtra(EXTRA_LINK) != null) {
            result.putExtra(EXTRA_POST_ID, userId() + "_" + digits(15));
        } else {
            result.putExtra(EXTRA_ERROR, ACTION_SHARE.equals(action) ? "share has no link" : "unknown action");
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private String userId() {
        SharedPreferences prefs = getSharedPreferences("facebook_stand_in", MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = "1" + digits(14);
            prefs.edit().putString("user_id", id).commit();
        }
        return id;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}

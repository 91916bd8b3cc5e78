// Stand-in for the LINE SDK's login screen (not the real SDK): finishes at once with RESULT_OK and
// this install's user id (kept in SharedPreferences) plus a new random access token; without a
// channel id it answers an INTERNAL_ERROR result instead.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class LineAuthenticationActivity extends Activity {

    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_RESPONSE_CODE = "response_code";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CHANNEL_ID))) {
            result.putExtra(EXTRA_RESPONSE_CODE, "INTERNAL_ERROR").putExtra(EXTRA_ERROR, "no channel id");
        } else {
            SharedPreferences prefs = getSharedPreferences("line_stand_in", MODE_PRIVATE);
            String userId = prefs.getString("user_id", null);
            if (userId == null) {
                userId = "U" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("user_id", userId).commit();
            }
            result.putExtra(EXTRA_RESPONSE_CODE, "SUCCESS").putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_DISPLAY_NAME, "LINE user " + userId.substring(1, 7))
                    .putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}

// Stand-in for the LINE SDK's login API (not the real SDK): makes the intent for the stand-in
// login screen (LineAuthenticationActivity) and reads its result intent.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // A null intent gives CANCEL in this stub, unlike the LINE SDK, which answers
        // INTERNAL_ERROR.
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("cancelled"));
        }
        String error = data.getStringExtra(LineAuthenticationActivity.EXTRA_ERROR);
        LineApiResponseCode code;
        try {
            code = LineApiResponseCode.valueOf(data.getStringExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE));
        } catch (RuntimeException e) {
            code = LineApiResponseCode.INTERNAL_ERROR;
            error = "bad login result";
        }
        String userId = data.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID);
        String token = data.getStringExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN);
        if (code == LineApiResponseCode.SUCCESS && userId != null && token != null) {
            return new LineLoginResult(code, new LineProfile(userId, data.getStringExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME)),
                    new LineCredential(new LineAccessToken(token)), null);
        }
        if (code == LineApiResponseCode.SUCCESS) {
            code = LineApiResponseCode.INTERNAL_ERROR;
            error = "login result without profile or token";
        }
        return new LineLoginResult(code, null, null, new LineApiError(error));
    }
}

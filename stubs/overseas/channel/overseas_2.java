// Stand-in for the overseas channel login SDK (not the real SDK): signs in at once, answering
// "uid" (made once per install, kept in SharedPreferences) and a new random "token".
package overseas.channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class overseas_2 {

    private static final overseas_2 INSTANCE = new overseas_2();

    public static overseas_2 getInstance() {
        return INSTANCE;
    }

    public void doLogin(Activity activity, overseasCallback callback) {
        Bundle bundle = new Bundle();
        if (activity == null || activity.isFinishing()) {
            bundle.putString("msg", "no activity to sign in from");
            callback.onFail(bundle);
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("overseas_channel_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).commit();
        }
        bundle.putString("uid", uid);
        bundle.putString("token", UUID.randomUUID().toString().replace("-", ""));
        callback.onSuccess(bundle);
    }

    public String getChannelLoginUrl() {
        return "https://sdk-server.example/api/user/login_channel";
    }
}

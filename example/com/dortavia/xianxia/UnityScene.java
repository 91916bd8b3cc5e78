package com.dortavia.xianxia;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Unity scene's part, for trying the app (mvn -q -Pstart test): MainActivity runs under
 * Robolectric with the SDK server stand-in up, and this calls the bridge as the game's scripts do.
 * The Unity stand-in prints each CODE#json that comes back through UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScene {

    @Test
    public void play() throws Exception {
        MainActivity game = AppDriver.startGame().get();
        for (String key : new String[]{"gameID", "thirdChannelFlag", "language", "device_os", "isFirstOpen"}) {
            System.out.println("GetSdkParam(\"" + key + "\") = " + game.GetSdkParam(key));
        }

        game.GuestLogin();
        JSONObject user = AppDriver.awaitUnity("LOGIN_SUCCESS");

        game.Pay(user.getString("user_id"), "Gem pack", "gem_60", "6.99", "bill-1", "s1", "Server 1", "r1", "Hero", 10, false, 1);
        // Android shows ONE store's purchase screen; its stand-in answers unpaid.
        AppDriver.waitFor("ONE store", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        AppDriver.runScreen(game);
        AppDriver.awaitUnity("PAY_FAIL");
    }
}

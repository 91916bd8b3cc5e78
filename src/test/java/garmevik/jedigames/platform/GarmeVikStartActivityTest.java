/*
 * Robolectric tests that drive the sample activity through its buttons and text fields, then check
 * the platform singleton's user, its log lines, toasts, dialogs and started activities, as well as
 * the static resource and app-data helpers. Each test starts from a freshly opened sample with the
 * platform logged out. Tests that need a user call guestLogin first. Asynchronous outcomes are
 * awaited with waitFor conditions on logs or toasts, and third-party screens started for a result
 * are completed through runScreen before their outcome is checked.
 */
package garmevik.jedigames.platform;

import static com.dortavia.xianxia.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's sample screen and the helpers it offers games. */
@RunWith(RobolectricTestRunner.class)
public class GarmeVikStartActivityTest {

    private GarmeVikStartActivity sample;

    @Before
    public void start() {
        sample = openSample();
        // The platform is a process-wide singleton, so logging out here keeps a user left by an
        // earlier test out of this one.
        GarmeVikPlatform.getInstance().doLogout();
    }

    /**
     * The log line with code 0 is what marks the asynchronous guest login as finished; only after
     * it does the platform's mUserInfo hold the new user.
     */
    private GarmeVikUserInfo guestLogin() {
        click(sample, "doGuestLogin");
        waitFor("guest login", () -> logs("GarmeVik").stream().anyMatch(msg -> msg.startsWith("cp_get_data:code =0;")));
        return GarmeVikPlatform.getInstance().mUserInfo;
    }

    private void awaitToast(String start) {
        // String.valueOf turns a missing toast (null) into the text "null", so the check keeps
        // failing until a toast with the prefix appears.
        waitFor("toast " + start, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
    }

    @Test
    public void opensWithEveryButtonBound() {
        for (String button : new String[]{"btnStart", "googleCorrelation", "faceCorrelation", "lineCorrelation", "btnSubmit",
                "loadReward", "loadInsert", "btnLogout", "btnPay", "btnEnterGame", "btnPaySuccess", "btnShowAD",
                "doShowInterstitialAd", "doGuestLogin"}) {
            // The button name is the failure message, so a failing run names the view that has no
            // click listener.
            assertTrue(button, GarmeVikResourcesManager.getViewTypeId(sample, button).hasOnClickListeners());
        }
        // Opening the sample must have asked for READ_PHONE_STATE, as recorded by Robolectric's
        // last permission request.
        assertTrue(Arrays.asList(shadowOf(sample).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void loginButtonsSubmitAndExit() {
        click(sample, "btnStart");
        // btnStart shows a GarmeVikActivityPre dialog, which is dismissed before the guest login
        // button is used.
        awaitDialog(GarmeVikActivityPre.class).dismiss();
        String userId = guestLogin().getUserId();
        // The success log must carry the same user id the platform stored, as in "cp_get_data:code
        // =0;userId=<id>;".
        assertTrue(logs("GarmeVik").stream().anyMatch(msg -> msg.startsWith("cp_get_data:code =0;userId=" + userId + ";")));

        type(sample, "et_roleName", "Hero");
        click(sample, "btnSubmit");
        assertTrue(logs("GarmeVik").contains("role data: name=Hero;level=1"));

        click(sample, "btnLogout");
        // Logout clears the user at once and shows the GarmeVikActivityPre dialog again.
        assertNull(GarmeVikPlatform.getInstance().mUserInfo);
        awaitDialog(GarmeVikActivityPre.class).dismiss();

        click(sample, "btnEnterGame");
        // Entering the game with no user logged in must show an alert dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void payAndBindsRunThroughThePlatform() {
        guestLogin();
        type(sample, "et_amount", "");
        click(sample, "btnPay");
        // An empty amount is rejected with a toast before any purchase screen starts.
        awaitToast("请输入正确的金额");
        type(sample, "et_orderId", "gem_60");
        type(sample, "et_amount", "6.99");
        click(sample, "btnPay");
        waitFor("ONE store", () -> shadowOf(sample).peekNextStartedActivityForResult() != null);
        // The started purchase screen gets the typed order id as productId, and its completion is
        // reported as code -1 with RESULT_USER_CANCELED.
        assertEquals("gem_60", runScreen(sample).getStringExtra("productId"));
        awaitToast("支付结果code=-1; msg=RESULT_USER_CANCELED");

        click(sample, "faceCorrelation");
        runScreen(sample);
        awaitToast("绑定结果:Bind success");
        // The Facebook and Google binds toast the same text, so without this reset the Google wait
        // would pass on the old toast.
        ShadowToast.reset();
        click(sample, "googleCorrelation");
        runScreen(sample);
        awaitToast("绑定结果:Bind success");
        click(sample, "lineCorrelation");
        runScreen(sample);
        // The LINE bind is checked through the lowercase "garmevik" log instead of a toast.
        waitFor("LINE bind", () -> logs("garmevik").contains("face =0;Bind success"));
    }

    @Test
    public void sharesAPickedPicture() {
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked-picture result is fed in directly; the sample must then start a screen for
        // result whose link extra is the picture URI.
        sample.onActivityResult(110084, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture.toString(), shadowOf(sample).getNextStartedActivityForResult().intent.getStringExtra("link"));
    }

    @Test
    public void helpersFindResourcesAndAppData() {
        assertEquals(R.layout.garmevik_loading, GarmeVikResourcesManager.getLayoutId(sample, "garmevik_loading"));
        assertEquals(R.layout.garmevik_loading, GarmeVikResourcesManager.getResourceData(sample, "layout", "garmevik_loading"));
        assertEquals(R.style.garmevik_ui_doalog, GarmeVikRESFinder.getId(sample, "style", "garmevik_ui_doalog"));
        // An unknown view name gives 0 rather than an exception.
        assertEquals(0, GarmeVikResourcesManager.getViewId(sample, "no_such_view"));
        assertEquals("Xianxia", GarmeVikResourcesManager.getString(sample, "app_name"));
        assertEquals("Xianxia", GarmeVikPlatformHelper.getApplicationName(sample));
        assertEquals("1001", GarmeVikPlatformHelper.getMetaData(sample, "JEDI_GAME_ID"));
        // A missing meta-data key falls back to "default".
        assertEquals("default", GarmeVikPlatformHelper.getMetaData(sample, "NO_SUCH_KEY"));
        assertEquals("onestore", GarmeVikPlatformHelper.getChannel(sample));
        assertEquals("garmevik", GarmeVikPlatformHelper.getPlatform(sample));

        assertFalse(GarmeVikPlatformHelper.isApplicationBroughtToBackground(sample));
        ActivityManager am = (ActivityManager) sample.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo self = am.getRunningAppProcesses().get(0);
        // Marking the only listed process as IMPORTANCE_CACHED makes the helper report the app as
        // in the background.
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Arrays.asList(self));
        assertTrue(GarmeVikPlatformHelper.isApplicationBroughtToBackground(sample));

        Dialog loading = GarmeVikPlatformHelper.createLoadingDialog(sample, null);
        loading.show();
        assertTrue(loading.isShowing());
        GarmeVikPlatformHelper.showToast(sample, "hello");
        awaitToast("hello");

        GarmeVikUserInfo user = guestLogin();
        // The query parameters come from the logged-in user and the app's meta-data, so a user is
        // logged in first.
        GarmeVikPlatformHelper.referToUrl(sample, "https://sdk-server.example/notice");
        assertEquals("https://sdk-server.example/notice?account=" + user.getUserAccount() + "&app_id=1001&app_key=xianxia-app-key&uid="
                + user.getUserId() + "&token=" + user.getUserToken(), shadowOf(sample).getNextStartedActivity().getDataString());
    }
}

/*
 * Calls MainActivity's public bridge methods as the game's Unity scripts would. Results are
 * checked through what Unity is sent, the intents started, toasts, logs and the server's records.
 * Each test starts a fresh game with nobody logged in, and tests that need a user log in as a
 * guest first. The order of awaitUnity calls matters, because each call takes the next unread
 * message and fails if its code is another one.
 */
package com.dortavia.xianxia;

import static com.dortavia.xianxia.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.ILogger;
import com.onestore.iap.api.PurchaseActivity;
import com.unity3d.player.UnityPlayer;

import garmevik.jedigames.platform.GarmeVikPlatform;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The bridge's public methods, called as the game's Unity scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void start() {
        controller = startGame();
        game = controller.get();
    }

    private JSONObject guestLogin() {
        // Logs in without any dialog and uses up the login message, so later awaitUnity calls
        // start after it.
        game.GuestLogin();
        return awaitUnity("LOGIN_SUCCESS");
    }

    private void pay(String price) {
        // Every order is the same gem_60 purchase for the same role and bill number. Only the
        // price changes, which lets a test choose between an order the server accepts and one it
        // refuses.
        game.Pay("u1", "Gem pack", "gem_60", price, "bill-1", "s1", "Server 1", "r1", "Hero", 10, false, 1);
    }

    @Test
    public void startupShowsThePlayerAndForwardsEvents() {
        // The UnityPlayer view is the content root, and the platform keeps this activity in its
        // static sActivity.
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertSame(game, GarmeVikPlatform.sActivity);
        // The first message Unity gets after start is the authorization result, with an empty JSON
        // body.
        assertEquals("AUTHORIZATION_SUCCESS#{}", unityMessages()[0]);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The expected log below shows the two trim levels differ: TRIM_MEMORY_UI_HIDDEN adds no
        // player call, while TRIM_MEMORY_RUNNING_CRITICAL gives lowMemory.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        controller.pause().stop().destroy();
        // Every call made on the player from setup to destroy, in order, with quit coming after
        // stop.
        assertEquals(Arrays.asList("resume", "windowFocusChanged true", "resume", "injectEvent KeyEvent",
                "injectEvent MotionEvent", "lowMemory", "configurationChanged", "pause", "stop", "quit"), logs("UnityPlayer"));
    }

    @Test
    public void sdkParamsComeBackFilled() {
        for (String key : new String[]{"imei", "device_num", "device_os", "device_system", "device_factory", "device_screen",
                "net_work", "gameID", "thirdChannelFlag", "packageId", "language", "isFirstOpen", "bindFacebook",
                "loginFacebook", "loginPreFacebook"}) {
            // Each listed key must give a non-empty value.
            assertFalse(key, game.GetSdkParam(key) == null || game.GetSdkParam(key).isEmpty());
        }
        assertEquals("1001", game.GetSdkParam("gameID"));
        assertEquals("onestore", game.GetSdkParam("thirdChannelFlag"));
        assertEquals("1", game.GetSdkParam("isFirstOpen"));
        // packageName and unknown keys both give the empty string, not null.
        assertEquals("", game.GetSdkParam("packageName"));
        assertEquals("", game.GetSdkParam("no such key"));
    }

    @Test
    public void guestLoginNeedsNoDialogAndLogoutForgetsTheUser() throws Exception {
        JSONObject user = guestLogin();
        assertTrue(user.getString("account").startsWith("guest"));
        assertFalse(user.getString("token").isEmpty());
        // After Logout, paying fails with the log-in message and a Facebook bind fails with code
        // -1.
        game.Logout();
        pay("6.99");
        assertEquals("Please log in first", awaitUnity("PAY_FAIL").getString("msg"));
        game.FaceBookBind();
        assertEquals(-1, awaitUnity("FBBIND_FAIL").getInt("code"));
    }

    @Test
    public void exitAsksFirst() throws Exception {
        game.ExitApp();
        // Confirming exit sends EXIT_SUCCESS with code 0. The negative button below sends
        // EXIT_FAIL with code 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, awaitUnity("EXIT_SUCCESS").getInt("code"));
        game.ExitApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, awaitUnity("EXIT_FAIL").getInt("code"));
    }

    @Test
    public void payCreatesTheOrderThenBuysItInOneStore() throws Exception {
        guestLogin();
        pay("6.99");
        // The order is made in the background, so the test waits until the store's screen has been
        // started for a result before running it.
        waitFor("ONE store", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // Run with nobody paying, the store screen ends as a user cancel, and Unity gets a
        // PAY_FAIL whose msg names RESULT_USER_CANCELED.
        runScreen(game);
        assertTrue(awaitUnity("PAY_FAIL").getString("msg").contains("RESULT_USER_CANCELED"));

        // The store's screen answers paid, as a real store would after the player pays.
        pay("6.99");
        waitFor("ONE store", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent purchase = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("gem_60", purchase.getStringExtra("productId"));
        // The order number the server made travels as developerPayload, and the purchase data
        // built below sends it back with the product id so the app can match the purchase to its
        // order.
        String orderNo = purchase.getStringExtra("developerPayload");
        JSONObject paid = new JSONObject().put("orderId", "ONESTORE-TEST-1").put("productId", "gem_60")
                .put("productType", purchase.getStringExtra("productType")).put("developerPayload", orderNo);
        shadowOf(game).receiveResult(purchase, Activity.RESULT_OK, new Intent()
                .putExtra(PurchaseActivity.EXTRA_RESULT, "RESULT_OK")
                .putExtra(PurchaseActivity.EXTRA_PURCHASE_DATA, paid.toString())
                .putExtra(PurchaseActivity.EXTRA_SIGNATURE, "test-signature"));
        // Unity hears of success first. The server is told afterwards in the background, so the
        // test polls it, and the XCC log shows the purchase was consumed.
        assertEquals(0, awaitUnity("PAY_SUCCESS").getInt("code"));
        waitFor("order " + orderNo + " paid", () -> server().isPaid(orderNo));
        assertTrue(logs("XCC").stream().anyMatch(msg -> msg.startsWith("consumeAsync onSuccess")));
    }

    @Test
    public void anOrderTheServerRefusesFails() throws Exception {
        guestLogin();
        // A price of "0" makes the server refuse the order, so Unity gets a non-zero failure code
        // and no store screen is ever started.
        pay("0");
        assertNotEquals(0, awaitUnity("PAY_FAIL").getInt("code"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void facebookShare() throws Exception {
        // No login is needed to share. The link and text go out as the intent's link and quote
        // extras.
        game.FaceBookShare("https://game.example/event", "Join me");
        Intent share = runScreen(game);
        assertEquals("https://game.example/event", share.getStringExtra("link"));
        assertEquals("Join me", share.getStringExtra("quote"));
        assertEquals(0, awaitUnity("SHARE_SUCCESS").getInt("code"));
        game.FaceBookShare("https://game.example/event", "Join me");
        // A cancelled share reports SHARE_FAIL with a non-zero code.
        cancelScreen(game);
        assertNotEquals(0, awaitUnity("SHARE_FAIL").getInt("code"));
    }

    @Test
    public void bindsFacebookAndGoogleToTheUser() throws Exception {
        guestLogin();
        game.FaceBookBind();
        runScreen(game);
        assertEquals(0, awaitUnity("FBBIND_SUCCESS").getInt("code"));
        // Once the bind has succeeded, GetSdkParam("bindFacebook") reads "true".
        assertEquals("true", game.GetSdkParam("bindFacebook"));
        game.GoogleBind();
        runScreen(game);
        assertEquals(0, awaitUnity("GLBIND_SUCCESS").getInt("code"));
        game.GoogleBind();
        // A cancelled Google bind still sends Unity a GLBIND_FAIL.
        cancelScreen(game);
        awaitUnity("GLBIND_FAIL");

        // The same Facebook account can't be bound to a second user.
        game.Logout();
        guestLogin();
        game.FaceBookBind();
        runScreen(game);
        assertNotEquals(0, awaitUnity("FBBIND_FAIL").getInt("code"));
    }

    @Test
    public void authorizeAsksThroughThePlatform() {
        // Only the one permission asked for is requested from Android.
        game.Authorize(Manifest.permission.CALL_PHONE, false);
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The answer reaches Unity only when the activity resumes after the permission screen, so
        // a pause and resume stand in for the user coming back.
        controller.pause().resume();
        awaitUnity("AUTHORIZATION_SUCCESS");

        game.Authorize(Manifest.permission.ACCESS_FINE_LOCATION, true);
        controller.resume();
        // Two messages in all, the start-up one and the one just read, show that the resume right
        // after asking sent nothing new.
        assertEquals(1, unityMessages().length - 1);
        controller.pause().resume();
        // Without a grant, the next return to the activity reports AUTHORIZATION_FAIL.
        awaitUnity("AUTHORIZATION_FAIL");
    }

    @Test
    public void reinstallEndsTheAppOnlyForAnExistingFile() throws Exception {
        // A path with no file starts no intent and leaves the activity running.
        game.ApkReinstallActive("/no/such.apk");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(game.isFinishing());

        File apk = File.createTempFile("game", ".apk");
        // The file holds three bytes so its size can be read back through the content URI below.
        Files.write(apk.toPath(), new byte[3]);
        SecurityManager system = System.getSecurityManager();
        // This security manager lets every check pass except exit. Exit is turned into an
        // exception, so the app's System.exit(0) lands in the catch as "exit 0" instead of ending
        // the test JVM. The old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            game.ApkReinstallActive(apk.getPath());
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        Intent install = shadowOf(game).getNextStartedActivity();
        // The installer gets a content URI with read permission granted instead of a file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying that URI must give back the temp file's own name and its size of 3.
        try (Cursor file = game.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(apk.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(game.isFinishing());
    }

    @Test
    public void androidCallsUseTheManifest() throws Exception {
        // The value is read from the application's meta-data in the manifest.
        assertEquals("onestore", game.ReadMetaDataFromApplication("JEDI_CHANNEL"));
        PackageInfo self = game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(self.requestedPermissions).contains(Manifest.permission.CALL_PHONE));

        // The given string is passed unchanged as the call intent's data.
        game.CallPhone("tel:12345");
        Intent call = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());

        assertFalse(game.IsInstalled("com.tencent.mobileqq"));
        // While the package is missing, OpenQQ starts nothing and shows a toast. Once the package
        // is installed in the package manager, the same URI is started as the intent's data.
        game.OpenQQ("mqqwpa://im/chat?uin=1");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(game.getPackageManager()).installPackage(qq);
        assertTrue(game.IsInstalled("com.tencent.mobileqq"));
        game.OpenQQ("mqqwpa://im/chat?uin=1");
        assertEquals("mqqwpa://im/chat?uin=1", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void adjustGetsTheConfigAndTheEvents() {
        List<String> adjustLog = new ArrayList<>();
        // The proxy keeps only error lines, formatted with their arguments, and returns null for
        // every call.
        AdjustFactory.setLogger((ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(), new Class<?>[]{ILogger.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("error")) {
                        adjustLog.add(String.format((String) args[0], (Object[]) args[1]));
                    }
                    return null;
                }));
        // The logger has to be set before the game starts so Adjust's start-up errors are caught,
        // which is why a second game is started here. This local hides the field from start().
        MainActivity game = startGame().get();
        assertTrue(adjustLog.toString(), adjustLog.contains("Malformed App Token 'YOUR_ADJUST_APP_TOKEN'"));
        // With the placeholder token Adjust stays off, and says so for each event it is given.
        adjustLog.clear();
        // Each of the two events adds exactly one error line.
        game.AdjustTrackNormalEvent("abc123");
        game.AdjustTrackPayEvent("def456", 4.99f, "USD");
        assertEquals(Arrays.asList("Adjust not initialized correctly", "Adjust not initialized correctly"), adjustLog);
    }
}

/*
 * Drives the SDK's login dialogs under Robolectric as a player would, through AppDriver. Each test
 * starts the game with nobody logged in and opens the pre-login dialog with Login(). It then
 * clicks and types into views by their resource id names. Results are checked in the LOGIN_SUCCESS
 * message sent to Unity, in toasts and in which dialogs still show. Tests that need an existing
 * account first make one with GuestLogin and read its account and password from that message.
 */
package com.dortavia.xianxia;

import static com.dortavia.xianxia.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import garmevik.jedigames.platform.GarmeVikActivityAgreement;
import garmevik.jedigames.platform.GarmeVikActivityLogin;
import garmevik.jedigames.platform.GarmeVikActivityNewPwd;
import garmevik.jedigames.platform.GarmeVikActivityPre;
import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikSDKBean;
import garmevik.jedigames.platform.GarmeVikTipsDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Every way in through the login dialog that Login() opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void start() {
        controller = startGame();
        game = controller.get();
    }

    @After
    public void close() {
        // Runs the activity through pause, stop and destroy, so every test ends with its game
        // gone.
        controller.pause().stop().destroy();
    }

    private GarmeVikActivityPre openLogin() {
        game.Login();
        // Waits until the latest dialog is a GarmeVikActivityPre and is showing, so clicks never
        // hit a dialog that is not up yet.
        return awaitDialog(GarmeVikActivityPre.class);
    }

    private static void awaitToast(String text) {
        // Returns as soon as the latest toast has this text, so it would not wait for a second
        // toast with the same text as the one before it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestGetsTheTipsThenLogsIn() throws Exception {
        GarmeVikActivityPre pre = openLogin();
        click(pre, "garmevik_guest");
        GarmeVikTipsDialog tips = awaitDialog(GarmeVikTipsDialog.class);
        // The account line reads "Account: " followed by the account, so the account name ends the
        // shown text.
        String shown = ((TextView) view(tips, "jd_tips_account")).getText().toString();
        assertTrue(shown, shown.contains("guest"));
        click(tips, "jd_tips_confirm");
        JSONObject user = awaitUnity("LOGIN_SUCCESS");
        // Ties the account named in the tips to the account the login reported to Unity.
        assertTrue(shown.endsWith(user.getString("account")));
        assertFalse(user.getString("user_id").isEmpty());
        // Confirming the tips must close both the tips dialog and the pre-login dialog beneath it.
        assertFalse(pre.isShowing());
        assertFalse(tips.isShowing());
    }

    @Test
    public void guestLogsInAfterTheDialogClosesAndWithABoundEmail() throws Exception {
        GarmeVikActivityPre pre = openLogin();
        synchronized (server()) { // the server answers only once the dialog is closed
            click(pre, "garmevik_guest");
            // The dialog is closed while the guest request is still unanswered, so the tips must
            // still appear after the dialog that asked for them is gone.
            click(pre, "btnClose");
        }
        click(awaitDialog(GarmeVikTipsDialog.class), "jd_tips_confirm");
        JSONObject user = awaitUnity("LOGIN_SUCCESS");

        pre = openLogin();
        click(pre, "garmevik_guest");
        GarmeVikTipsDialog tips = awaitDialog(GarmeVikTipsDialog.class);
        // A user with show_bindemail "1" and an email is fed in while the tips are open;
        // confirming must still log in the same user_id.
        GarmeVikPlatform.getInstance().loginCallback(user.put("show_bindemail", "1").put("email", "player@example.com"));
        click(tips, "jd_tips_confirm");
        assertEquals(user.getString("user_id"), awaitUnity("LOGIN_SUCCESS").getString("user_id"));
        assertFalse(pre.isShowing());
    }

    @Test
    public void accountLoginChecksThePassword() throws Exception {
        game.GuestLogin();
        // Logging in as a guest straight through the bridge gives an account and password the test
        // can type back.
        JSONObject guest = awaitUnity("LOGIN_SUCCESS");
        click(openLogin(), "garmevik_account");
        GarmeVikActivityLogin login = awaitDialog(GarmeVikActivityLogin.class);
        // The account login dialog comes filled with the account of the last login.
        assertEquals(guest.getString("account"), ((TextView) view(login, "jd_editTextAccount")).getText().toString());

        // Three tries in order: an empty password, a wrong one, then the guest's real password.
        // Each try's toast or login must show before the next try.
        type(login, "jd_editTextPwd", "");
        click(login, "jd_btnLogin");
        awaitToast("Please enter your account and password!");
        type(login, "jd_editTextPwd", "wrong");
        click(login, "jd_btnLogin");
        awaitToast("Wrong account or password");
        type(login, "jd_editTextPwd", guest.getString("password"));
        click(login, "jd_btnLogin");
        assertEquals(guest.getString("user_id"), awaitUnity("LOGIN_SUCCESS").getString("user_id"));
    }

    @Test
    public void forgottenPasswordIsResetByEmailCode() throws Exception {
        game.GuestLogin();
        String account = awaitUnity("LOGIN_SUCCESS").getString("account");
        click(openLogin(), "garmevik_account");
        click(awaitDialog(GarmeVikActivityLogin.class), "jd_btnForget");
        GarmeVikActivityNewPwd newPwd = awaitDialog(GarmeVikActivityNewPwd.class);
        // Reads the verify code the server holds for this account, as the player would read it in
        // the mail.
        String code = server().emailCode(account);

        // Each try changes one field from the last, so each toast shows which check was hit: a bad
        // code, passwords that differ, a wrong code, then all correct.
        type(newPwd, "jd_editTextVerifyCode", "123");
        click(newPwd, "jd_btnChangePwd");
        awaitToast("Plz input the verify code!");
        type(newPwd, "jd_editTextVerifyCode", code);
        type(newPwd, "jd_editTextPwd1", "secret1");
        type(newPwd, "jd_editTextPwd2", "secret2");
        click(newPwd, "jd_btnChangePwd");
        awaitToast("The two password is inconsistent. Please re input!");
        type(newPwd, "jd_editTextPwd2", "secret1");
        type(newPwd, "jd_editTextVerifyCode", "0000");
        click(newPwd, "jd_btnChangePwd");
        awaitToast("Wrong verify code");
        type(newPwd, "jd_editTextVerifyCode", code);
        click(newPwd, "jd_btnChangePwd");
        awaitToast("Password modified successfully!");

        // After the change the login dialog is back with the new password already filled in, so
        // one click logs in.
        GarmeVikActivityLogin login = awaitDialog(GarmeVikActivityLogin.class);
        assertEquals("secret1", ((TextView) view(login, "jd_editTextPwd")).getText().toString());
        click(login, "jd_btnLogin");
        assertEquals(account, awaitUnity("LOGIN_SUCCESS").getString("account"));
    }

    @Test
    public void thirdPartyLoginsFindTheSameAccountAgain() throws Exception {
        // Each button is tried three times. The first time its screen is cancelled and Unity must
        // get nothing. The second time the screen runs to a login. The third time it must find the
        // same account again.
        for (String button : new String[]{"garmevik_fb", "garmevik_google", "garmevik_login_floating"}) {
            int sent = unityMessages().length;
            click(openLogin(), button);
            cancelScreen(game);
            assertEquals(sent, unityMessages().length);
            // After a cancel the pre-login dialog is showing again, so the same button can be
            // pressed without calling Login().
            click(awaitDialog(GarmeVikActivityPre.class), button);
            runScreen(game);
            String account = awaitUnity("LOGIN_SUCCESS").getString("account");
            click(openLogin(), button);
            runScreen(game);
            assertEquals(account, awaitUnity("LOGIN_SUCCESS").getString("account"));
        }
        // With is_channel_open set to "1", the floating button logs in at once, with no screen to
        // run, under a channel_ account.
        GarmeVikSDKBean.is_channel_open = "1";
        click(openLogin(), "garmevik_login_floating");
        assertTrue(awaitUnity("LOGIN_SUCCESS").getString("account").startsWith("channel_"));
    }

    @Test
    public void memberTextOpensTheAgreement() {
        click(openLogin(), "garmevik_member");
        // The agreement is started as a plain activity, not for a result.
        Intent agreement = shadowOf(game).getNextStartedActivity();
        assertEquals(GarmeVikActivityAgreement.class.getName(), agreement.getComponent().getClassName());
        GarmeVikActivityAgreement page = Robolectric.buildActivity(GarmeVikActivityAgreement.class, agreement).setup().get();
        // The page's first content view is a WebView, and it must have loaded the English protocol
        // page.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://sdk-server.example/protocol_en", shadowOf(web).getLastLoadedUrl());
    }
}

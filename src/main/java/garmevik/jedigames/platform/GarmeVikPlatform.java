/*
 * The game's single entry point, a lazily created singleton that keeps the activity from init in a
 * static field and uses it for every dialog, request and started screen. init must come first
 * because it stores that activity and the permission callback. The game's activity has to forward
 * onResume, onPause, onActivityResult and onDestroy here. Login, pay and the account binds share
 * mUserInfo: logins set it, doLogout clears it, and pay and binds refuse without it. Server calls
 * go through GarmeVikHttpRequest, and results of Google, LINE, Facebook and ONE store screens
 * return through onActivityResult.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's entry point for the game: login, pay, share, account binds, exit and
 * permissions, all on the activity given to init.
 */
public class GarmeVikPlatform {

    /**
     * Distinct request codes let onActivityResult tell permission, LINE and Google results apart.
     */
    private static final int PERMISSION_REQUEST_CODE = 9000;
    private static final int LINE_CORRELATION_CODE = 9011;
    private static final int GOOGLE_CORRELATION_CODE = 9012;

    /**
     * Set by init; every method that shows UI or starts a request uses it, so calling one before
     * init has no activity to use.
     */
    public static Activity sActivity;
    /**
     * volatile so that the double-checked creation in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile GarmeVikPlatform sInst = null;

    /**
     * Null until a login succeeds and again after doLogout; doPay and startCorrelation test it.
     */
    public GarmeVikUserInfo mUserInfo;
    private JSONObject mLoginData;
    private GarmeVikCallback mLoginCallback;
    private GarmeVikActivityPre mLoginDialog;
    private GarmeVikAuthorizeCallback mAuthorizeCallback;
    /** Permissions asked for and not yet answered; answered when the activity comes back. */
    private List<String> mAskedPermissions;
    /**
     * Set by onPause while a request is pending. It lets onResume tell a return from the
     * permission screen apart from a resume that happened before it.
     */
    private boolean mPausedWhileAsking;
    private GarmeVikCorrelationCallback mCorrelationCallback;
    /**
     * Shared by fbShare and facebookCorrelation; Facebook's results reach it from the last branch
     * of onActivityResult.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public static GarmeVikPlatform getInstance() {
        if (sInst == null) {
            synchronized (GarmeVikPlatform.class) {
                if (sInst == null)
                    sInst = new GarmeVikPlatform();
            }
        }
        return sInst;
    }

    public static void setDebug(boolean debug) {
        GarmeVikPlatformLogger.isDebug = debug;
    }

    public String getAppId() {
        return GarmeVikSDKBean.gameID;
    }

    public String getAppKey() {
        return GarmeVikSDKBean.appKey;
    }

    /**
     * Records the activity and starts ONE store. With askPermissions the missing permissions of
     * the list are requested; either way the callback learns whether all of them are granted.
     */
    public void init(Activity activity, boolean askPermissions, List<String> permissions, GarmeVikAuthorizeCallback callback) {
        // ONE store is started before any permission work, so it is ready whether or not
        // permissions are asked.
        sActivity = activity;
        mAuthorizeCallback = callback;
        GarmeVikOneStorePay.getInstance().initOneStore(activity);
        if (askPermissions) {
            requestPermissions(permissions);
        } else {
            callback.authorize(missingPermissions(permissions).isEmpty());
        }
    }

    /**
     * Needs mAuthorizeCallback from init. Nothing is missing answers true at once; otherwise only
     * the missing permissions are asked for and remembered for onResume.
     */
    public void requestPermissions(List<String> permissions) {
        List<String> missing = missingPermissions(permissions);
        if (missing.isEmpty()) {
            mAuthorizeCallback.authorize(true);
            return;
        }
        mAskedPermissions = missing;
        mPausedWhileAsking = false;
        sActivity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    /**
     * A null list counts as nothing missing, so init with no permissions answers true.
     */
    private List<String> missingPermissions(List<String> permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (sActivity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    /**
     * Example: CAMERA is missing, so the system screen pauses the activity and onPause sets the
     * flag. On return the permissions are checked again and the callback gets true only if all are
     * granted. Clearing mAskedPermissions first means one request is answered once.
     */
    public void onResume() {
        // The system's permission screen pauses the activity; coming back means it was answered.
        if (mAskedPermissions != null && mPausedWhileAsking) {
            List<String> asked = mAskedPermissions;
            mAskedPermissions = null;
            mAuthorizeCallback.authorize(missingPermissions(asked).isEmpty());
        }
    }

    /**
     * Only a pause while a request is pending counts; other pauses leave the flag false.
     */
    public void onPause() {
        mPausedWhileAsking = mAskedPermissions != null;
    }

    public void onDestroy() {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    /**
     * While the login dialog is showing it receives every result. Otherwise the request code picks
     * Google or LINE, and anything else goes to Facebook's callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GOOGLE_CORRELATION_CODE) {
            try {
                // getResult throws ApiException when sign-in failed or was canceled; its status
                // code becomes the bind callback's code.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                correlate(GarmeVikPlatformConst.URL_GOOGLE_CORRELATION, account.getId(), account.getIdToken());
            } catch (ApiException e) {
                answerCorrelation(e.getStatusCode(), "Google sign-in failed");
            }
        } else if (requestCode == LINE_CORRELATION_CODE) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            if (result.getResponseCode() == LineApiResponseCode.SUCCESS) {
                correlate(GarmeVikPlatformConst.URL_LINE_CORRELATION, result.getLineProfile().getUserId(),
                        result.getLineCredential().getAccessToken().getAccessToken());
            } else {
                answerCorrelation(-1, "LINE login: " + result.getResponseCode());
            }
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // ONE store sees every result, whichever branch ran above, so purchase results are not
        // lost to the other handlers.
        GarmeVikOneStorePay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** Shows the login dialog; doCpLoginCallback answers the callback once a way in succeeds. */
    public void doLogin(GarmeVikCallback callback) {
        // Replaces any earlier callback and dialog; the dialog answers through loginCallback and
        // then doCpLoginCallback.
        mLoginCallback = callback;
        mLoginDialog = new GarmeVikActivityPre(sActivity);
        mLoginDialog.show();
    }

    /**
     * Stores the server's data object, which doCpLoginCallback later passes to the game as a map.
     */
    public void loginCallback(JSONObject data) {
        mLoginData = data;
        mUserInfo = new GarmeVikUserInfo(data);
    }

    /**
     * Does nothing if doLogin was never called. GarmeVikActivityLogin calls it after
     * loginCallback, so the user is already set.
     */
    public void doCpLoginCallback() {
        if (mLoginCallback != null) {
            mLoginCallback.callback(0, mUserInfo, toParams(mLoginData));
        }
    }

    /**
     * Copies each top-level key of the server's data; nested objects or arrays stay JSON values in
     * the map.
     */
    private static Map<String, Object> toParams(JSONObject data) {
        Map<String, Object> params = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, data.opt(key));
        }
        return params;
    }

    /** A new guest account from the server, without the login dialog. */
    public void doGuestLogin(final GarmeVikCallback callback) {
        // The callback runs on the request's worker thread, not the UI thread.
        GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_GUEST_REGISTER, GarmeVikHttpParams.guestRegister(),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        // A refused guest registration shows the server's message and gives the
                        // game that code with no user.
                        if (code != 0) {
                            GarmeVikPlatformHelper.showToast(sActivity, json.getString("msg"));
                            callback.callback(code, null, null);
                            return;
                        }
                        JSONObject data = json.getJSONObject("data");
                        // The new guest's account and password are saved, so the account login
                        // dialog offers them next time.
                        GarmeVikLocalUser.writeLocalUser(sActivity, data.getString("account"), data.getString("password"));
                        loginCallback(data);
                        callback.callback(0, mUserInfo, toParams(data));
                    }

                    @Override
                    public void onError(String msg) {
                        // Network and parse failures reach the game as -1 without a toast.
                        callback.callback(-1, null, null);
                    }
                });
    }

    /**
     * Afterwards doPay and the account binds refuse with "Please log in first" until a new login.
     */
    public void doLogout() {
        mUserInfo = null;
        mLoginData = null;
    }

    /**
     * Not cancelable, so the player must press Exit (code 0) or Cancel (code 1).
     */
    public void doExit(final GarmeVikExitCallback callback) {
        new AlertDialog.Builder(sActivity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit(0, "exit");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit(1, "cancel");
                    }
                })
                .show();
    }

    /** Creates the order on the server, then buys it in ONE store under the server's order number. */
    public void doPay(final HuChipayInfo payInfo, final GarmeVikPayCallback callback) {
        // Refuses before any request when no user is logged in, since the order fields need the
        // user's id and token.
        if (mUserInfo == null) {
            callback.callback(-1, "Please log in first");
            return;
        }
        GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_CREATE_ORDER, GarmeVikHttpParams.createOrder(payInfo),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        JSONObject json = new JSONObject(response);
                        final int code = json.getInt("code");
                        final String msg = json.getString("msg");
                        // The order number is read only for code 0; a refusal's body need not
                        // carry "data".
                        final String orderNo = code == 0 ? json.getJSONObject("data").getString("order_no") : null;
                        // The server's answer arrives on a worker thread; ONE store's purchase and
                        // the game's callback are run on the UI thread instead.
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 0) {
                                    GarmeVikOneStorePay.getInstance().doOneStorePay(payInfo, orderNo, callback);
                                } else {
                                    callback.callback(code, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        // A failed order request reaches the game as -1 with the error text, also
                        // on the UI thread.
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(-1, msg);
                            }
                        });
                    }
                });
    }

    /**
     * Result codes for the game: 0 shared, 1 canceled, 2 error.
     */
    public void fbShare(Uri uri, String text, final GarmeVikShareCallback callback) {
        ShareDialog shareDialog = new ShareDialog(sActivity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.callback(0);
            }

            @Override
            public void onCancel() {
                callback.callback(1);
            }

            @Override
            public void onError(FacebookException error) {
                callback.callback(2);
            }
        });
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(uri).setQuote(text).build());
    }

    /**
     * Only logs the role's name and level through GarmeVikPlatformLogger; nothing is sent to the
     * server.
     */
    public void doCollectData(GarmeVikGameData gameData) {
        GarmeVikPlatformLogger.doLogger("role data: name=" + gameData.role_name + ";level=" + gameData.role_level);
    }

    /** Signs in with Facebook, then binds that account to the logged-in user. */
    public void facebookCorrelation(GarmeVikCorrelationCallback callback) {
        // Stops here when no user is logged in; startCorrelation has already answered the
        // callback.
        if (!startCorrelation(callback)) {
            return;
        }
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                correlate(GarmeVikPlatformConst.URL_FACEBOOK_CORRELATION, loginResult.getAccessToken().getUserId(),
                        loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                answerCorrelation(-1, "Facebook login canceled");
            }

            @Override
            public void onError(FacebookException e) {
                answerCorrelation(-1, "Facebook login: " + e.getMessage());
            }
        });
        // Facebook's login screen returns through onActivityResult into mCallbackManager, and the
        // callback registered above then runs.
        LoginManager.getInstance().logInWithReadPermissions(sActivity, Arrays.asList("public_profile"));
    }

    public void googleCorrelation(GarmeVikCorrelationCallback callback) {
        if (!startCorrelation(callback)) {
            return;
        }
        // The ID token is requested for the client id in the manifest's GOOGLE_CLIENT_ID
        // meta-data; it is sent to the server as the third-party token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(GarmeVikPlatformHelper.getMetaData(sActivity, "GOOGLE_CLIENT_ID"))
                .build();
        sActivity.startActivityForResult(GoogleSignIn.getClient(sActivity, gso).getSignInIntent(), GOOGLE_CORRELATION_CODE);
    }

    /**
     * LINE's login screen uses the LINE_APP_ID meta-data, and its result comes back under
     * LINE_CORRELATION_CODE.
     */
    public void lineCorrelation(GarmeVikCorrelationCallback callback) {
        if (!startCorrelation(callback)) {
            return;
        }
        sActivity.startActivityForResult(LineLoginApi.getLoginIntent(sActivity,
                GarmeVikPlatformHelper.getMetaData(sActivity, "LINE_APP_ID")), LINE_CORRELATION_CODE);
    }

    /**
     * Stores the bind callback for answerCorrelation, so starting a second bind before the first
     * finishes replaces the earlier callback.
     */
    private boolean startCorrelation(GarmeVikCorrelationCallback callback) {
        if (mUserInfo == null) {
            callback.result(-1, "Please log in first");
            return false;
        }
        mCorrelationCallback = callback;
        return true;
    }

    /**
     * Sends the third-party id and token with the logged-in user's fields. The server's code and
     * message are passed through as they are.
     */
    private void correlate(final String url, String thirdUid, String thirdToken) {
        GarmeVikHttpRequest.doPost(sActivity, url, GarmeVikHttpParams.correlation(thirdUid, thirdToken), new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject json = new JSONObject(response);
                int code = json.getInt("code");
                // Only a successful Facebook bind sets bindFacebook; Google and LINE binds leave
                // it unchanged.
                if (code == 0 && url.equals(GarmeVikPlatformConst.URL_FACEBOOK_CORRELATION)) {
                    GarmeVikSDKBean.bindFacebook = true;
                }
                answerCorrelation(code, json.getString("msg"));
            }

            @Override
            public void onError(String msg) {
                answerCorrelation(-1, msg);
            }
        });
    }

    /**
     * Answers once and clears the callback, so any later result for the same bind is dropped.
     */
    private void answerCorrelation(int code, String msg) {
        if (mCorrelationCallback != null) {
            mCorrelationCallback.result(code, msg);
            mCorrelationCallback = null;
        }
    }
}

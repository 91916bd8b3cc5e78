/*
 * A full-screen dialog for logging in with an account and password; the fields are filled from
 * GarmeVikLocalUser. Login and forgot-password each validate their input, post through
 * GarmeVikHttpRequest and hand the answer to a ServerAnswer. ServerAnswer shows the server's
 * message unless the code is 0. An accepted login saves the account, records the user in
 * GarmeVikPlatform and answers the game before closing. An accepted code request swaps this dialog
 * for the new-password dialog.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account and password login, filled with the last account used on this device; forgot password
 * sends an email code and opens GarmeVikActivityNewPwd.
 */
public class GarmeVikActivityLogin extends Dialog {

    private final Activity sInstance;
    private EditText editAccount;
    private EditText editPwd;

    public GarmeVikActivityLogin(Activity activity) {
        // The style is looked up by name at runtime, so a resource renamed in the app's theme
        // makes this resolve to a missing id.
        super(activity, GarmeVikRESFinder.getId(activity, "style", "garmevik_ui_doalog"));
        sInstance = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "foreign_activity_login"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Back and outside touches do not close the dialog; only the close button or an accepted
        // login or code request does.
        setCancelable(false);
        editAccount = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount"));
        editPwd = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd"));
        // Both fields are empty strings on a device where nothing has been saved yet.
        editAccount.setText(GarmeVikLocalUser.getAccount(sInstance));
        editPwd.setText(GarmeVikLocalUser.getPassword(sInstance));

        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnLogin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAccountLogin();
            }
        });
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnForget")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doForgetPwd();
            }
        });
        Button btnClose = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "btnClose"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void doAccountLogin() {
        final String strAccount = editAccount.getText().toString();
        final String strPwd = editPwd.getText().toString();
        // Stops before any request if either field is empty, so the server never sees a blank
        // account or password.
        if (strAccount.length() == 0 || strPwd.length() == 0) {
            GarmeVikPlatformHelper.showToast(sInstance, "Please enter your account and password!");
            return;
        }
        GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_LOGIN, GarmeVikHttpParams.login(strAccount, strPwd),
                new ServerAnswer() {
                    @Override
                    void onAccepted(JSONObject json) throws JSONException {
                        // The order matters: the account is saved and loginCallback stores the
                        // user before doCpLoginCallback passes that user to the game. This runs on
                        // the request thread, not the UI thread.
                        GarmeVikLocalUser.writeLocalUser(sInstance, strAccount, strPwd);
                        GarmeVikPlatform.getInstance().loginCallback(json.getJSONObject("data"));
                        GarmeVikPlatform.getInstance().doCpLoginCallback();
                        dismiss();
                    }
                });
    }

    private void doForgetPwd() {
        final String strAccount = editAccount.getText().toString();
        if (strAccount.length() == 0) {
            GarmeVikPlatformHelper.showToast(sInstance, "Please enter your account!");
            return;
        }
        GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_PHONE_CODE, GarmeVikHttpParams.emailCode(strAccount),
                new ServerAnswer() {
                    @Override
                    void onAccepted(JSONObject json) {
                        // Server answers arrive on the request's worker thread, so showing the
                        // next dialog and dismissing this one is moved to the UI thread.
                        sInstance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new GarmeVikActivityNewPwd(sInstance, strAccount).show();
                                dismiss();
                            }
                        });
                    }
                });
    }

    /** A server answer: code 0 is accepted, anything else shows the server's message. */
    private abstract class ServerAnswer implements GarmeVikRequestCallback {

        abstract void onAccepted(JSONObject json) throws JSONException;

        @Override
        public void onSuccess(String response) throws JSONException {
            // A body that is not JSON, or that has no "code" or "msg", throws JSONException.
            // GarmeVikHttpRequest then passes that to onError, which shows it as a toast.
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 0) {
                onAccepted(json);
            } else {
                GarmeVikPlatformHelper.showToast(sInstance, json.getString("msg"));
            }
        }

        @Override
        public void onError(String msg) {
            GarmeVikPlatformHelper.showToast(sInstance, msg);
        }
    }
}

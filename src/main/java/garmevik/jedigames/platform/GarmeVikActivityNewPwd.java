/*
 * Shows a full-screen dialog that sets a new password for one account using a verification code.
 * The constructor stores the host Activity and the account, and onCreate inflates the layout and
 * wires the change and close buttons. doChangePwd checks the three text fields in order and stops
 * at the first failure, showing a toast in the language picked from GarmeVikSDKBean.language. If
 * all checks pass, it posts the account, new password and code to the found-password URL. A zero
 * response code saves the credentials locally, then swaps this dialog for the login dialog on the
 * UI thread.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityNewPwd  extends Dialog {

    /**
     * Static, so every instance shares it: building a second dialog replaces the account the first
     * one would submit.
     */
    private static String strAccount;
    /**
     * Host Activity, used as the Context for resource lookups, toasts and the HTTP call, and for
     * runOnUiThread.
     */
    private Activity sInstance = null;

   /**
    * The context must be an Activity, or the cast throws ClassCastException; the dialog style is
    * looked up by resource name.
    */
   public GarmeVikActivityNewPwd(Context context,String account) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
        strAccount = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are found by name at run time through GarmeVikRESFinder, so renaming
        // a resource breaks the lookup rather than the build.
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "foreign_activity_new_pwd"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Back key and outside touches do nothing; only btnClose or a successful change closes the
        // dialog.
        setCancelable(false);
        Button btnChangePwd = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnChangePwd"));
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangePwd();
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

    private void doChangePwd() {
        // All three fields are read at click time, so each attempt sees the current text.
        String verifyCode =((EditText)findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextVerifyCode"))).getText().toString();
        String strPwd1 =((EditText)findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd1"))).getText().toString();
        String strPwd2 =((EditText)findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd2"))).getText().toString();
        // A code shorter than four characters, e.g. "123", shows the prompt and returns before any
        // request; any language value other than the four listed falls through to English.
        if (verifyCode.length() < 4) {
            if(GarmeVikSDKBean.language.equals("zh-ft")){
                GarmeVikPlatformHelper.showToast(sInstance, "請輸入驗證碼!");
            }else if(GarmeVikSDKBean.language.equals("zh-cn")){
                GarmeVikPlatformHelper.showToast(sInstance, "请输入验证码!");
            }else if(GarmeVikSDKBean.language.equals("jp")){
                GarmeVikPlatformHelper.showToast(sInstance, "認証コード入力!");
            }else if(GarmeVikSDKBean.language.equals("ko-KR")){
                GarmeVikPlatformHelper.showToast(sInstance, "인증번호를 입력하십시오!");
            }else {
                GarmeVikPlatformHelper.showToast(sInstance, "Plz input the verify code!");
            }
            return;
        }
        // Only emptiness is checked here: a one-character password passes.
        if (strPwd1.length()==0) {
            if(GarmeVikSDKBean.language.equals("zh-ft")){
                GarmeVikPlatformHelper.showToast(sInstance, "密碼不能為空!");
            }else if(GarmeVikSDKBean.language.equals("zh-cn")){
                GarmeVikPlatformHelper.showToast(sInstance, "密码不能为空!");
            }else if(GarmeVikSDKBean.language.equals("jp")){
                GarmeVikPlatformHelper.showToast(sInstance, "認証コード入力!");
            }else if(GarmeVikSDKBean.language.equals("ko-KR")){
                GarmeVikPlatformHelper.showToast(sInstance, "비밀번호를 입력하십시오!");
            }else{
                GarmeVikPlatformHelper.showToast(sInstance, "Password cannot be empty!");
            }
            return;
        }
        // Exact comparison, so "abc" and "abc " are rejected as different.
        if (!strPwd1.equals(strPwd2)){
            if(GarmeVikSDKBean.language.equals("zh-ft")){
                GarmeVikPlatformHelper.showToast(sInstance, "兩次密碼不一致，請重新輸入!");
            }else if(GarmeVikSDKBean.language.equals("zh-cn")){
                GarmeVikPlatformHelper.showToast(sInstance, "两次密码不一致，请重新输入!");
            }else if(GarmeVikSDKBean.language.equals("jp")){
                GarmeVikPlatformHelper.showToast(sInstance, "認証コード入力!");
            }else if(GarmeVikSDKBean.language.equals("ko-KR")){
                GarmeVikPlatformHelper.showToast(sInstance, "비밀번호가 일치하지 않습니다. 다시 입력하십시오!");
            }else{
                GarmeVikPlatformHelper.showToast(sInstance, "The two password is inconsistent. Please re input!");
            }
            return;
        }
        String url = GarmeVikPlatformConst.URL_FOUND_PASSWORD;

        GarmeVikHttpRequest.doPost(sInstance, url, GarmeVikHttpParams.foundPassword(strAccount,strPwd1,verifyCode)
                ,new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                GarmeVikPlatformLogger.doLogger(response);
                JSONObject json = new JSONObject(response);
                // getInt throws JSONException when "code" is missing, and onSuccess declares it,
                // so that case goes back to GarmeVikHttpRequest.
                int code = json.getInt("code");
                //忘记密码的窗口要 销毁 只保留主要的登录窗口
                if (code == 0) {
                    // Credentials are saved under GarmeVikPlatform.sActivity, not the dialog's own
                    // host.
                    GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd1);
                    if(GarmeVikSDKBean.language.equals("zh-ft")){
                        GarmeVikPlatformHelper.showToast(sInstance, "密碼修改成功!");
                    }else if(GarmeVikSDKBean.language.equals("zh-cn")){
                        GarmeVikPlatformHelper.showToast(sInstance, "密码修改成功!");
                    }else if(GarmeVikSDKBean.language.equals("jp")){
                        GarmeVikPlatformHelper.showToast(sInstance, "パスワード再設定成功!");
                    }else if(GarmeVikSDKBean.language.equals("ko-KR")){
                        GarmeVikPlatformHelper.showToast(sInstance, "비밀번호 수정 성공!");
                    }else{
                        GarmeVikPlatformHelper.showToast(sInstance, "Password modified successfully!");
                    }
                    // The view changes run on the UI thread because this callback may not; the
                    // login dialog is shown before this one is dismissed.
                    sInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new GarmeVikActivityLogin(sInstance).show();
                            dismiss();
                        }
                    });
                } else {
                    // For a non-zero code the server's "msg" is shown as is, and the dialog stays
                    // open so the user can retry.
                    String message = json.getString("msg");
                    GarmeVikPlatformHelper.showToast(sInstance, message);
                }
            }
            @Override
            public void onError(String msg) {
                // Transport errors are logged and shown as a toast; the fields keep their input.
                GarmeVikPlatformLogger.doLogger(msg);
                GarmeVikPlatformHelper.showToast(sInstance, msg);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

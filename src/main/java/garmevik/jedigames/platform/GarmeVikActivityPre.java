/*
 * Shows the entry dialog for guest, account, Facebook, Google and LINE or channel login. The
 * constructor stores the host Activity and creates a Facebook CallbackManager. onCreate reads
 * GOOGLE_CLIENT_ID and LINE_APP_ID from the manifest meta-data, builds the Google sign-in client,
 * registers the Facebook callback and wires the buttons. Google and LINE sign-in start through the
 * host's startActivityForResult, so the host has to pass its results to onActivityResult here,
 * which routes them by request code. The provider paths shown end in thirdPartyLogin, which posts
 * the uid and token, saves credentials, reports the login to GarmeVikPlatform and closes the
 * dialog. Guest login registers a new account and shows its credentials in a tips dialog before
 * finishing.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import overseas.channel.overseasCallback;
import overseas.channel.overseas_2;

/**
 * 游客登陆  账号登陆 FB  GOOGLE 登陆 的窗口
 */

public class GarmeVikActivityPre extends Dialog {

    /**
     * Static mirror of sInstance, set only in onCreate, so it holds the host only while a dialog
     * has been created and not yet dismissed.
     */
    static Activity sInstance1;
    /**
     * Kept as a field so the tips dialog's own click listener can close it after finishing login.
     */
    GarmeVikTipsDialog dialog;
    /**
     * Created in the constructor so it exists before onCreate registers the Facebook callback and
     * before results are forwarded to it.
     */
    CallbackManager manager;
     /**
      * Static, so it is shared by all instances; each constructor call replaces it.
      */
     static Activity sInstance ;
    private Button btnClose; //关闭按钮
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request codes that let onActivityResult tell Google results from LINE results; any other
     * code goes to Facebook.
     */
    private static final int RC_GET_TOKEN = 9002;
    private static final int LINE_REQUEST_CODE = 9001;


    //Line 参数
    private String lineAppid;
    //看是否显示
    private AutoScaleTextView lineLoginText ;
//***fb登陆按钮***//
    private Button imFBLogin;
    //***google登陆按钮***//
    private Button imGoogleLogin;
    //***newLine登陆按钮***//
    private Button imLineLogin;

    /**
     * The context must be an Activity; the cast throws otherwise.
     */
    public GarmeVikActivityPre(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
        manager = CallbackManager.Factory.create();


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set here rather than in the constructor, so it is only filled once the dialog is
        // actually created.
        sInstance1 = sInstance;

        setContentView(GarmeVikRESFinder.getId(sInstance,"layout", "foreign_activity_pre"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        //附上会员
        AutoScaleTextView garmevik_member = (AutoScaleTextView) findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_member"));

        garmevik_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(sInstance, GarmeVikActivityAgreement.class);
                sInstance.startActivity(intent);
            }
        });
        // If the package lookup fails, the exception is only printed and appInfo stays null for
        // the lines below.
        ApplicationInfo  appInfo = null;
        try {
            appInfo = sInstance.getPackageManager().getApplicationInfo(
                    sInstance.getPackageName(), PackageManager.GET_META_DATA
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // String.valueOf turns a missing meta-data key into the text "null", which is then passed
        // on as the client id.
        String google_client_id  = String.valueOf(appInfo.metaData.get("GOOGLE_CLIENT_ID"));

        //LINE
        lineAppid = String.valueOf(appInfo.metaData.get("LINE_APP_ID"));
        // GOOGLE
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(google_client_id)//取得后续验证会用到的token
                .build();
        // Requests the email and an ID token for the server client id; handleSignInResult sends
        // that token to the backend.
        mGoogleSignInClient = GoogleSignIn.getClient(sInstance, gso);

         // Registered on the LoginManager singleton with this dialog's manager; results reach it
         // only through manager.onActivityResult.
         LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                //fb哪里获取到的uid
                String userId = loginResult.getAccessToken().getUserId();
                // The Facebook user id and access token go to the Facebook login URL via the
                // shared thirdPartyLogin path.
                String fbToken = loginResult.getAccessToken().getToken();
                String url = GarmeVikPlatformConst.URL_FACE_BOOK_LOGIN;
                thirdPartyLogin(url,userId,fbToken);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
         btnClose = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "btnClose"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button   guestLogin        = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_guest"));
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest registration needs no input; the server creates the account and returns
                // its credentials.
                GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_GUEST_REGISTER,
                     GarmeVikHttpParams.guestRegister(), new GarmeVikRequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                GarmeVikPlatformLogger.doLogger(response);
                                JSONObject json = new JSONObject(response);
                                int    code = json.getInt("code");
                                GarmeVikPlatformLogger.doLogger("游客登录获取到的cod =" + code);
                                // With code 0, the platform gets the login data before account and
                                // password are read; a missing key throws JSONException, which is
                                // caught below and shown as a toast.
                                if (code == 0) {
                                    JSONObject data = new JSONObject(json.getString("data"));
                                    GarmeVikPlatform.getInstance().loginCallback(data);
                                   final String strAccount = data.getString("account");
                                   final String strPwd = data.getString("password");
                                    // Credentials are stored before the tips dialog appears, so
                                    // they persist even if the user never confirms.
                                    GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd);


                                    // The platform's activity: sInstance is null once the dialog is closed.
                                    GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                           // The tips dialog shows the generated account and
                                           // password; the CP login callback is held back until
                                           // its confirm click.
                                           dialog = new GarmeVikTipsDialog(GarmeVikPlatform.sActivity, null, new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {

                                                  String showBindemail =GarmeVikPlatform.getInstance().mUserInfo.getShowBindemail();
                                                  // Example: showBindemail "1" with email "0" goes
                                                  // through doBindPhoneActivity; with any other email,
                                                  // or any other showBindemail, the callback runs
                                                  // directly. Each branch ends in doCpLoginCallback
                                                  // and dismiss.
                                                  if (showBindemail!=null&&showBindemail.equals("1")){

                                                       //是否绑定了邮箱
                                                   if (GarmeVikPlatform.getInstance().mUserInfo.getEmail().equals("0")){
                                                       doBindPhoneActivity();
                                                    }else {
                                                       GarmeVikPlatform.getInstance().doCpLoginCallback();
                                                       dismiss();
                                                    }
                                                  }else {
                                                      //点击提示 框  确认后再doCpLoginCallback
                                                      GarmeVikPlatform.getInstance().doCpLoginCallback();
                                                      dismiss();
                                                  }

                                                  // The tips dialog is closed after this dialog, from
                                                  // its own listener.
                                                  if (dialog!=null) {
                                                      dialog.dismiss();
                                                  }
                                              }
                                          },strAccount,strPwd);
                                          dialog.show();
                                        }
                                    });
                                } else {

                                    // A non-zero code shows the server's message and keeps this
                                    // dialog open.
                                    String    message = json.getString("msg");
                                    GarmeVikPlatformHelper.showToast(sInstance, message);
                                }
                            } catch (JSONException e) {
                                // Parse failures are printed and their message is shown as a
                                // toast.
                                e.printStackTrace();
                                GarmeVikPlatformHelper.showToast(sInstance, e.getMessage());
                            }
                        }
                        @Override
                        public void onError(String msg) {
                            // Guest registration errors are only logged; no toast is shown.
                            GarmeVikPlatformLogger.doLogger(msg);
                        }
                    });
            }
        });
//        账号登陆按钮
        Button accountLogin        = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_account"));
        accountLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows the account login dialog before dismissing this one, both on the UI
                // thread.
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new GarmeVikActivityLogin(sInstance).show();
                        dismiss();
                    }
                });
            }
        });

        imFBLogin        = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_fb"));
        imGoogleLogin    = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_google"));
        imLineLogin  = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_login_floating"));
        lineLoginText = (AutoScaleTextView)findViewById(GarmeVikRESFinder.getId(sInstance,"id", "line_login"));
        imFBLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    faceBookLogin();
            }
        });
        imGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleLogin();
            }
        });
        // Only "1" hides the LINE button and its label; any other value leaves them visible.
        if (GarmeVikSDKBean.is_hide_line_login.equals("1")){
            imLineLogin.setVisibility(View.GONE);
            lineLoginText.setVisibility(View.GONE);
        }

        // if channel is open , use the channel's login instead of line's login
        imLineLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // "0" uses LINE sign-in; any other value hands login to the overseas_2 channel.
                if (GarmeVikSDKBean.is_channel_open.equals("0")){
                    lineLogin();
                }else {
                           //渠道传递过来的 用户uid 和 用户 accesstoken  去找 后台登录
                     thirdChannelLogin();
                }
            }

        });
    }

    /**
     * Shared by Facebook, Google, LINE and channel login; the URL chooses the backend endpoint and
     * the uid and token are posted unchanged.
     */
    private void thirdPartyLogin(String url,String uid , String token ) {
        Log.d("XCC","url ="+url);
        Log.d("XCC","userId ="+uid);
        GarmeVikHttpRequest.doPost(sInstance,url, GarmeVikHttpParams.thirdPartyLogin(uid,token), new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                GarmeVikPlatformLogger.doLogger(response);
                JSONObject json = new JSONObject(response);
                int code = json.getInt("code");
                // On code 0, the steps run in order: save credentials, hand data to the platform,
                // run the CP login callback, then close this dialog.
                if (code == 0) {
                    JSONObject data = new JSONObject(json.getString("data"));
                    String strAccount = data.getString("account");
                    String strPwd = data.getString("password");
                    GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd);
                    GarmeVikPlatform.getInstance().loginCallback(data);
                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                    dismiss();
                } else {
                    GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    // A non-zero code shows the server's message; the dialog stays open for
                    // another try.
                    String message = json.getString("msg");
                    GarmeVikPlatformHelper.showToast(sInstance, message);
                }
            }

            @Override
            public void onError(String msg) {
                // Request errors are only logged, with no message to the user.
                GarmeVikPlatformLogger.doLogger(msg);
            }
        });
    }
/**
 * Finishes login the same way as the other confirm branches: CP callback, then dismiss.
 */
private  void  doBindPhoneActivity(){
    // 不论是什么养按 都是cp登录接口
    GarmeVikPlatform.getInstance().doCpLoginCallback();
    dismiss();
}

    private void faceBookLogin() {
        // The same flag is set before Google and LINE sign-in too; the result comes back through
        // onActivityResult into manager.
        GarmeVikSDKBean.loginPreFacebook = true;
        LoginManager.getInstance().logInWithReadPermissions(sInstance, Arrays.asList("public_profile"));
    }

    /**
     * Any exception from building or starting the LINE intent is logged only; the user sees
     * nothing.
     */
    private void lineLogin(){
        try {
            GarmeVikSDKBean.loginPreFacebook = true;
            Intent loginIntent = LineLoginApi.getLoginIntent(sInstance,lineAppid);
            sInstance.startActivityForResult(loginIntent, LINE_REQUEST_CODE);

        }  catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }
    /**
     * On success the channel's "token" and "uid" from the bundle go to thirdPartyLogin with the
     * channel's own login URL; failure is ignored.
     */
    private void  thirdChannelLogin(){
         overseas_2.getInstance().doLogin(sInstance,new overseasCallback() {

             @Override
             public void onSuccess(Bundle bundle) {

                 Log.d("XCC","渠道登录成功");
                 String access_token = bundle.getString("token");
                 String uid = bundle.getString("uid");

                 thirdPartyLogin( overseas_2.getInstance().getChannelLoginUrl(),uid,access_token);
             }
             @Override
             public void onFail(Bundle bundle) {

             }
         });
    }

    /**
     * The result comes back to the host under RC_GET_TOKEN and has to be forwarded to
     * onActivityResult.
     */
    private void googleLogin(){
        GarmeVikSDKBean.loginPreFacebook = true;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        sInstance.startActivityForResult(signInIntent, RC_GET_TOKEN);
    }
    //获取google返回的user
    // login_google
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled; it is caught below
            // and only logged.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            //登录成功 GoogleSignInAccount被保存在account
            //可以从account中解析出许多信息，如
            if (account != null) {
                Log.i("XCC","用户名是:" + account.getDisplayName());
                Log.i("XCC","用户email是:" + account.getEmail());
                Log.i("XCC","用户头像是:" + account.getPhotoUrl());
                Log.i("XCC","用户Id是:" + account.getId());
                // The Google account id and ID token go to the Google login URL; a null account
                // skips the request.
                thirdPartyLogin(GarmeVikPlatformConst.URL_GOOGLE_LOGIN,
                        account.getId(), account.getIdToken());
            }
        } catch (ApiException e) {
            Log.w("XCC", "handleSignInResult:error", e);
            //登录失败 抛出异常错误
        }
    }

    /**
     * Dialog gets no activity results of its own, so the host has to call this; RC_GET_TOKEN goes
     * to Google, LINE_REQUEST_CODE to LINE, and any other code to Facebook's manager.
     */
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == RC_GET_TOKEN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == LINE_REQUEST_CODE) {

            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // Only SUCCESS continues the login; CANCEL and other response codes just log.
            switch (result.getResponseCode()) {

                case SUCCESS:
                    // The LINE access token and profile user id go to the LINE login URL.
                    String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                    String userId = result.getLineProfile().getUserId();

                    Log.e("XCC","userId ="+userId);
                        thirdPartyLogin(GarmeVikPlatformConst.URL_LINE_LOGIN,userId,accessToken);
                    break;

                case CANCEL:
                    Log.e("ERROR","LINE Login Canceled by user!!");
                    break;

                default:
                    // For other failure codes the error data is logged as well.
                    Log.e("ERROR","Login FAILED!");
                    Log.e("ERROR",result.getErrorData().toString());
            }
        } else {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void dismiss() {
        // Both static references are cleared, so callbacks that run after dismissal see sInstance
        // as null.
        sInstance = null;
        sInstance1 = null;
        super.dismiss();
    }
}

/*
 * Acts as the game's single screen. It builds one UnityPlayer as its content view and forwards
 * lifecycle, memory, configuration, focus and input events to it, while resume, pause, destroy and
 * activity results also go to the GarmeVik platform and Adjust gets session and event calls.
 * Public methods invoked from the Unity side start login, exit, payment, permission, binding and
 * sharing flows. Their callbacks pack a result code and fields into a JSONObject, which leaves as
 * one "CODE#json" string. Login, GuestLogin, Logout, ExitApp, Authorize and QuitApp post their
 * work with runOnUiThread, while Pay, the bind calls and the share call reach the platform on
 * whatever thread invoked them.
 */
package com.dortavia.xianxia;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.unity3d.player.UnityPlayer;

import garmevik.jedigames.platform.GarmeVikAuthorizeCallback;
import garmevik.jedigames.platform.GarmeVikCallback;
import garmevik.jedigames.platform.GarmeVikCorrelationCallback;
import garmevik.jedigames.platform.GarmeVikExitCallback;
import garmevik.jedigames.platform.GarmeVikPayCallback;
import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikSDKBean;
import garmevik.jedigames.platform.GarmeVikShareCallback;
import garmevik.jedigames.platform.GarmeVikUserInfo;
import garmevik.jedigames.platform.HuChipayInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Unity player view and bridges calls from Unity to the GarmeVik platform and Adjust. Every
 * asynchronous result goes back to Unity through CallBackResults.
 */
public class MainActivity extends Activity 
{
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // The title bar is dropped before super.onCreate and setContentView, because Android
        // rejects window features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Asks for a 32-bit opaque surface format for the window the player draws into.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The player is only built while the field is still empty, so this activity instance keeps
        // a single UnityPlayer.
        if (mUnityPlayer == null)
        {
            mUnityPlayer = new UnityPlayer(this);
        }
        setContentView(mUnityPlayer);
        // Focus goes to the player view so that key events reach it before any other view.
        mUnityPlayer.requestFocus();

        List<String> requestPermission = Arrays.asList(
                Manifest.permission.READ_PHONE_STATE
        );
        // The authorization result is reported with an empty object, so Unity receives exactly
        // "AUTHORIZATION_SUCCESS#{}" or "AUTHORIZATION_FAIL#{}".
        GarmeVikPlatform.getInstance().init(this,false,null, new GarmeVikAuthorizeCallback() {
            @Override
            public void authorize(boolean result) {
                Log.d("xcc","authorizeresult ="+result);
                JSONObject data = new JSONObject();
                if(result){
                    CallBackResults("AUTHORIZATION_SUCCESS", data);
                }else{
                    CallBackResults("AUTHORIZATION_FAIL", data);
                }
            }
        });

        
        String appToken = "YOUR_ADJUST_APP_TOKEN";
		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		// Adjust is configured here for the production environment at INFO logging; the
		// Adjust.onResume and Adjust.onPause calls in the lifecycle methods below act on this
		// configuration.
		AdjustConfig config = new AdjustConfig(this, appToken, environment);
		config.setLogLevel(LogLevel.INFO);
		Adjust.onCreate(config);
		
    }

    /**
     * Assigned in onCreate and dereferenced without checks by every lifecycle and input override,
     * which therefore rely on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * A null data object is dropped silently and nothing reaches Unity. Otherwise the code and the
     * JSON text are joined with '#' and sent to the CabbageSdkMgr object's _CabbageSDKCallback
     * method. For example, "PAY_FAIL" with {"code":1,"msg":"x"} becomes
     * PAY_FAIL#{"code":1,"msg":"x"}. None of the codes used here contains '#', so the first '#'
     * separates code from JSON.
     */
    public void CallBackResults(String code, JSONObject data)
    {
        if (data == null)
            return;

        String message = data.toString();
        Log.d("aaa", "HuichiSDKCallback" + code + message);
        UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", code + "#" + message);
    }

    @Override protected void onStart()
    {
        super.onStart();
        // resume is called again in onResume; onStart resumes the player too so it runs as soon as
        // the activity becomes visible.
        mUnityPlayer.resume();
        // Reports focus to the player as soon as the activity starts instead of waiting for the
        // system's own focus event.
        onWindowFocusChanged(true);
    }

    @Override protected void onRestart()
    {
        super.onRestart();
    }

    @Override protected void onResume ()
    {
        super.onResume();
        mUnityPlayer.resume();
        GarmeVikPlatform.getInstance().onResume();
		Adjust.onResume();
    }

    @Override protected void onPause() 
    {
        super.onPause();
        mUnityPlayer.pause();
        GarmeVikPlatform.getInstance().onPause();
		Adjust.onPause();
    }

    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override protected void onDestroy()
    {
        // The player quits before the activity is torn down, and the GarmeVik platform is released
        // last.
        mUnityPlayer.quit();
        super.onDestroy();
        GarmeVikPlatform.getInstance().onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started by platform flows such as login or sharing are handed back
        // to the platform after the base class sees them.
        GarmeVikPlatform.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical trim level makes the player release memory; every other level goes to
        // the base class alone.
        if(level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {

        // ACTION_MULTIPLE events, which carry repeated keys or a character string, go straight to
        // the player. Other key events take normal dispatch, which ends in onKeyDown and onKeyUp;
        // those inject into the player as well.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        // Generic motion events such as joystick or mouse input reach the player through this
        // override, which Android supports from API 12.
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Maps a key name to a static field of GarmeVikSDKBean. Boolean fields are turned into "true"
     * or "false" with String.valueOf. thirdChannelID, packageName and any unknown key yield "". A
     * null key throws NullPointerException, because Java switch on a String dereferences it.
     */
    public String GetSdkParam(String key)
    {
    	switch (key){
    	    case "imei":
    	        return GarmeVikSDKBean.imei;
    	    case "device_num":
    	        return GarmeVikSDKBean.device_num;
    	    case "device_os":
    	        return GarmeVikSDKBean.device_os;
    	    case "device_system":
    	        return GarmeVikSDKBean.device_system;
    	    case "device_factory":
    	        return GarmeVikSDKBean.device_factory;
    	    case "device_screen":
    	        return GarmeVikSDKBean.device_screen;
    	    case "net_work":
    	        return GarmeVikSDKBean.net_work;

    	    case "gameID":
    	        return GarmeVikSDKBean.gameID;
    	    case "thirdChannelID":
    	        return "";
    	    case "thirdChannelFlag":
    	        // thirdChannelFlag reads the bean's channel_name field, not a field of its own
    	        // name.
    	        return GarmeVikSDKBean.channel_name;
    	    case "packageId":
    	        return GarmeVikSDKBean.packageId;
    	    case "packageName":
    	        return "";
    	    case "language":
    	        return GarmeVikSDKBean.language;
    	    case "isFirstOpen":
    	        return GarmeVikSDKBean.isFirstOpen;
    	    case "bindFacebook":
    	        return String.valueOf(GarmeVikSDKBean.bindFacebook);
			case "loginFacebook":
            	return String.valueOf(GarmeVikSDKBean.loginFacebook);
            case "loginPreFacebook":
            	return String.valueOf(GarmeVikSDKBean.loginPreFacebook);
    	}
    	return "";
    }

    /**
     * Runs the login on the UI thread. On code 0 the fixed user fields are written first. Each
     * extra entry in params is added only when that key is still absent, so fixed fields win:
     * params {"user_id":"x","area":"eu"} adds only "area". If a JSONException interrupts the fill,
     * the partly filled object is still sent as LOGIN_SUCCESS. Any nonzero code sends
     * LOGIN_FAIL#{}.
     */
    public void Login()
    {
        Log.d("aaa", "HuichiSDK Login()");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback() {
                    @Override
                    public void callback(int code, GarmeVikUserInfo info,Map<String,Object> params) {
                        JSONObject data = new JSONObject();
                        if(code == 0){
                            try {
                                data.put("user_id", info.getUserId());
                                data.put("token", info.getUserToken());
                                data.put("nickname",info.getUserNickName());
                                data.put("headurl",info.getHeadurl());
                                data.put("time",info.getTime());
                                data.put("sign",info.getSign());
                                data.put("is_bind_fb",info.getIsBindFB()); //Facebook绑定
                                data.put("is_bind_google", info.getIsBindGoogle());  //Google绑定
                                if(params!=null){
                                    for (String key : params.keySet()) {
                                        // opt returns null both for a missing key and for a fixed
                                        // field whose getter gave null, because put with a null
                                        // value leaves no mapping; a params entry can then fill
                                        // that key.
                                        Object value = data.opt(key);
                                        if(value==null){ //如果此key不在已有值中，则将数据加入返回的参数
                                            data.put(key,params.get(key));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CallBackResults("LOGIN_SUCCESS", data);
                        }else{
                            CallBackResults("LOGIN_FAIL", data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow and result handling as Login but through doGuestLogin; it reports the same
     * LOGIN_SUCCESS and LOGIN_FAIL codes, so Unity cannot tell the two apart by code.
     */
    public void GuestLogin()
    {
        Log.d("aaa", "HuichiSDK GuestLogin()");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                GarmeVikPlatform.getInstance().doGuestLogin(new GarmeVikCallback() {
                    @Override
                    public void callback(int code, GarmeVikUserInfo info,Map<String,Object> params) {
                        JSONObject data = new JSONObject();
                        if(code == 0){
                            try {
                                data.put("user_id", info.getUserId());
                                data.put("token", info.getUserToken());
                                data.put("nickname",info.getUserNickName());
                                data.put("headurl",info.getHeadurl());
                                data.put("time",info.getTime());
                                data.put("sign",info.getSign());
                                data.put("is_bind_fb",info.getIsBindFB()); //Facebook绑定
                                data.put("is_bind_google", info.getIsBindGoogle());  //Google绑定
                                if(params!=null){
                                    for (String key : params.keySet()) {
                                        Object value = data.opt(key);
                                        if(value==null){ //如果此key不在已有值中，则将数据加入返回的参数
                                            data.put(key,params.get(key));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CallBackResults("LOGIN_SUCCESS", data);
                        }else{
                            CallBackResults("LOGIN_FAIL", data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes no callback, so no result string is sent back to Unity for a logout.
     */
    public void Logout()
    {
        Log.d("aaa", "HuichiSDK Logout()");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                GarmeVikPlatform.getInstance().doLogout();
            }
        });

    }


    /**
     * Both code and msg are always included in the result, and code 0 alone counts as success. The
     * activity is not finished here; QuitApp is what ends the process.
     */
    public void ExitApp()
    {
        Log.d("aaa", "CabbageSDK ExitApp()");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                GarmeVikPlatform.getInstance().doExit(new GarmeVikExitCallback() {
                    @Override
                    public void onExit(int code, String msg) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("code",code);
                            data.put("msg",msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(code == 0){
                            CallBackResults("EXIT_SUCCESS",data);
                        }else{
                            CallBackResults("EXIT_FAIL",data);
                        }
                    }
                });
            }
        });
    }

    
    /**
     * price is parsed with Float.parseFloat on the calling thread before doPay, so "6.99" becomes
     * 6.99f. A non-numeric string throws NumberFormatException and a null one
     * NullPointerException, and neither reaches Unity as PAY_FAIL. Unlike Login, the platform call
     * is not posted to the UI thread.
     */
    public void Pay(String userId,String goodsName,String goodsId,String price,String billno,String serverId,String serverName,String roleId,String roleName,int roleLevel,boolean isFirstCharge,int exchange_rate)
    {
        Log.d("aaa", "HuichiSDK Pay()");
        HuChipayInfo paymentInfo = new HuChipayInfo();
        paymentInfo.user_id = userId;
        paymentInfo.goods_id = goodsId;
        paymentInfo.goods_name = goodsName;
        paymentInfo.amount = Float.parseFloat(price);
        paymentInfo.game_trade_no = billno;
        paymentInfo.server_id = serverId;
        paymentInfo.server_name = serverName;
        paymentInfo.role_id = roleId;
        paymentInfo.role_name = roleName;
        paymentInfo.role_level = roleLevel;
        paymentInfo.is_first_charge = isFirstCharge;
        paymentInfo.exchange_rate = exchange_rate;
        GarmeVikPlatform.getInstance().doPay(paymentInfo, new GarmeVikPayCallback() {
            @Override
            public void callback(int code, String msg) {
                JSONObject data = new JSONObject();
                try {
                    data.put("code",code);
                    data.put("msg",msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(code == 0){
                    CallBackResults("PAY_SUCCESS",data);
                }else{
                    CallBackResults("PAY_FAIL",data);
                }
            }
        });
    }

    public void Authorize(String pName, boolean bShouldShowRationale)
    {
        // Before API 23, permissions are granted at install time, so nothing is requested and no
        // result is reported.
        if (Build.VERSION.SDK_INT < 23) {
            // default granted
            return;
        }
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // pName is wrapped as a one-element list, so a single permission is requested per
                // call.
                GarmeVikPlatform.getInstance().requestPermissions(Arrays.asList(pName));
            }
        });
    }

    /**
     * Finishes the activity and then ends the whole process on the UI thread instead of leaving it
     * cached in memory.
     */
    public void QuitApp() {
        Log.d("aaa", "HuichiSDK QuitApp()");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
				MainActivity.this.finish();
				Process.killProcess(Process.myPid());
				System.exit(0);
            }
        });
    }

    /**
     * url is treated as a local file path, not a web address. A missing file returns without
     * starting anything.
     */
    public void ApkReinstallActive(String url){
        File active_apk_file = new File(url);
        if(!active_apk_file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apk_uri = Uri.parse("file://" + active_apk_file.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7+ refuses file:// URIs that leave the app: the installer reads the file through FileProvider.
            apk_uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", active_apk_file);
        }
        intent.setDataAndType(apk_uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start outside this task, which ends right after; the grant lets it read the APK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        MainActivity.this.startActivity(intent);
        // The app shuts down right after handing the APK to the installer, so it is not running
        // while the package is replaced.
        MainActivity.this.finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }  
    /**
     * Scans installed applications with no extra flags and matches the exact package name. The
     * loop over running processes only logs their names and has no effect on the result.
     */
    public boolean IsInstalled(String pkName) {  
        //判断应用是否安装  ...
        boolean installed = false;
        PackageManager packageManager =getPackageManager();
        List<ApplicationInfo> packageInfo = packageManager.getInstalledApplications(0);
        
        for (ApplicationInfo appInfo:packageInfo){
        	if(pkName.equals(appInfo.packageName)){
        		installed = true;
        		break;
        	}
        }
        
        //记录正在运行的进程
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
        List<RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();  
        for (int i = 0; i < processList.size(); i++) {  
                Log.e("tag", processList.get(i).processName);  
        }
        
        return installed;
    }
    /**
     * Reads a string meta-data entry from this app's own manifest. getString returns null when the
     * key is missing or not a string, so callers can get null as well as "".
     */
    public String ReadMetaDataFromApplication(String metaName){
    	String metaData = "";
    	try {
			metaData = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA).metaData.getString(metaName);
			Log.d("aaa", "readMetaDataFromApplication" + metaName + metaData);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			metaData = "";
		}
    	return metaData;
    }

    /**
     * phoneNumber goes to Uri.parse unchanged, so the caller must pass a full "tel:" URI.
     * ACTION_CALL needs the CALL_PHONE permission at runtime.
     */
    public void CallPhone(String phoneNumber) {
        //Intent.ACTION_CALL直接拨打电话
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse(phoneNumber));
        startActivity(intent);
    }
    
    public void OpenQQ(String qqLink) {
    	
    	String qqLitePackName = "com.tencent.qqlite";
    	String qqPackName = "com.tencent.mobileqq";
    	// Each IsInstalled call scans the full installed-app list, so up to two scans run. The
    	// toast is shown only when neither package is present.
    	if(!IsInstalled(qqLitePackName) && !IsInstalled(qqPackName)){
    		Toast.makeText(MainActivity.this, "\u93b6\u8fa8\u74d1\u951b\u4f7d\ue1ec\u934f\u581d\u7568\u7441\u532dQ!", Toast.LENGTH_SHORT).show();
    		return;
    	}
        
			// Any failure to start the view intent, such as no app handling the link, is swallowed
			// with no message and no callback.
			try{
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(qqLink));
				startActivity(intent);
			}catch(Exception e){
			}
				
      }
    
    public void FaceBookShare(String title, String content) {
    	// The title argument is parsed as the shared link, while content is passed as the text.
    	Uri link = Uri.parse(title);
        // The share result carries only a code; 0 maps to SHARE_SUCCESS and anything else to
        // SHARE_FAIL.
        GarmeVikPlatform.getInstance().fbShare(link, content, new GarmeVikShareCallback() {
            @Override
            public void callback(int code) {
                JSONObject data = new JSONObject();
                try {
                    data.put("code",code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(code == 0){
                    CallBackResults("SHARE_SUCCESS",data);
                }else{
                    CallBackResults("SHARE_FAIL",data);
                }
            }
        });
    }
    
    public void FaceBookBind(){
    	// Result codes follow the pattern of the other callbacks: 0 sends FBBIND_SUCCESS and any
    	// other code FBBIND_FAIL, with code and msg included.
    	GarmeVikPlatform.getInstance().facebookCorrelation(new GarmeVikCorrelationCallback() {
            @Override
            public void result(int code, String msg) {
                JSONObject data = new JSONObject();
                try {
                    data.put("code",code);
                    data.put("msg",msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(code == 0){
                    CallBackResults("FBBIND_SUCCESS",data);
                }else{
                    CallBackResults("FBBIND_FAIL",data);
                }
            }
        });
    }

	public void GoogleBind(){
		// Mirrors FaceBookBind through googleCorrelation, reporting GLBIND_SUCCESS or GLBIND_FAIL
		// with code and msg.
		GarmeVikPlatform.getInstance().googleCorrelation(new GarmeVikCorrelationCallback() {
			@Override
			public void result(int code, String msg) {
				JSONObject data = new JSONObject();
				try {
					data.put("code",code);
					data.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(code == 0){
					CallBackResults("GLBIND_SUCCESS",data);
				}else{
					CallBackResults("GLBIND_FAIL",data);
				}
			}
		});
	}

	public void AdjustTrackNormalEvent(String eventName) {
	  //普通打点
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
		// The incoming string becomes the AdjustEvent's event token, so it must be a token known
		// to Adjust rather than a free-form name.
		Adjust.trackEvent(adjustEvent);
	}

	public void AdjustTrackPayEvent(String eventToken, float price, String currency) {
	  //支付打点
	  AdjustEvent adjustEvent = new AdjustEvent(eventToken);
	  // The float price is widened to double on the way in, so 4.99f arrives as about 4.98999977;
	  // currency is passed unchanged, for example "USD".
	  adjustEvent.setRevenue(price, currency);
	  Adjust.trackEvent(adjustEvent);
	}

	public void SubmitRoleCreate(String roleId, int roleLevel, String roleName, String guildName, int vipLevel, String serverId, String serverName, int power, int coin, String boLoggerId) {
	}

	public void SubmitRoleLevel(String roleId, int roleLevel, String roleName, String guildName, int vipLevel, String serverId, String serverName, int power, int coin, String boLoggerId,
	    int oldLevel, int newLevel, String jsonStr) {
	}

	public void SubmitRoleLogin(String roleId, int roleLevel, String roleName, String guildName, int vipLevel, String serverId, String serverName, int power, int coin, String boLoggerId,
	    String jsonStr) {
	}

	public void SubmitRoleLogout(String roleId, int roleLevel, String roleName, String guildName, int vipLevel, String serverId, String serverName, int power, int coin, String boLoggerId,
	    String jsonStr) {
	}

	public void SubmitRoleYuanbao(String roleId, int roleLevel, String roleName, String guildName, int vipLevel, String serverId, String serverName, int power, int coin, String boLoggerId,
	    int amount, int balance, int changeType, String reason, String jsonStr) {
	}

   
}

/*
 * Static helpers shared by the platform code: a non-cancelable loading dialog built from resources
 * looked up by name, toasts posted to GarmeVikPlatform.sActivity, reads of manifest meta-data with
 * fixed fallbacks, a foreground check and a URL launcher. referToUrl appends the current user's
 * account, app id, app key, uid and token as a query string taken from
 * GarmeVikPlatform.getInstance(). Every meta-data getter falls back to its default when the key is
 * missing, empty or not a string.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class GarmeVikPlatformHelper {


    /**
     * Every layout, view, animation and style id is looked up by name through
     * GarmeVikResourcesManager, and the animation starts before the dialog is shown.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(GarmeVikResourcesManager.getLayoutId(context, "garmevik_loading"), null);
        LinearLayout layout = (LinearLayout) v.findViewById(GarmeVikResourcesManager.getViewId(context, "jd_loading_dialog"));
        ImageView loadingImage = (ImageView) v.findViewById(GarmeVikResourcesManager.getViewId(context, "jd_loading_img"));


        Animation loadingAnimation = AnimationUtils.loadAnimation(context, GarmeVikResourcesManager.getAnimId(context, "garmevik_loading_animation"));
        loadingImage.startAnimation(loadingAnimation);


        Dialog loadingDialog = new Dialog(context, GarmeVikResourcesManager.getStyleId(context, "jd_loading_dialog"));// 创建自定义样式dialog
        // The back key cannot close it, so the caller must call dismiss itself.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout);// 设置布局
        return loadingDialog;
    }


    /**
     * The context argument is not used; the toast is posted to GarmeVikPlatform.sActivity on its
     * UI thread, so it can be called from any thread but needs sActivity to be set.
     */
    public static void showToast(Context context, String message) {
        Log.d("XCC", "GarmeVikPlatform.sActivity =" + GarmeVikPlatform.sActivity.getClass().getSimpleName());
        GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GarmeVikPlatform.sActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getEditText(Context context, String viewIdName) {
        return ((EditText) GarmeVikResourcesManager.getViewTypeId(context, viewIdName)).getText().toString();
    }

    /**
     * Example: a missing key, an empty string, or a value stored as an integer, for which
     * Bundle.getString returns null, all give "default", as does a package lookup that throws
     * NameNotFoundException.
     */
    public static String getMetaData(Context context, String key) {
        PackageManager manager = context.getPackageManager();
        String defaultValue = "default";
        try {
            Bundle meta = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String result = meta == null ? null : meta.getString(key);
            if (result == null || result.isEmpty()) {
                return defaultValue;
            }
            return result;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Same pattern as getMetaData for the JEDI_PLATFORM key, with its own fallback literal.
     */
    public static String getPlatform(Context context) {
        PackageManager manager = context.getPackageManager();
        String defaultPlatform = "luobo";
        try {
            Bundle meta = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String platform = meta == null ? null : meta.getString("JEDI_PLATFORM");
            if (platform == null || platform.isEmpty()) {
                return defaultPlatform;
            }
            return platform;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultPlatform;
    }

    /**
     * Same pattern for the JEDI_CHANNEL key, falling back to "default".
     */
    public static String getChannel(Context context) {
        PackageManager manager = context.getPackageManager();
        String defaultChannel = "default";
        try {
            Bundle meta = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String channel = meta == null ? null : meta.getString("JEDI_CHANNEL");
            if (channel == null || channel.isEmpty()) {
                return defaultChannel;
            }
            return channel;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }

    public static String getLanguage() {
        // Returns the default locale's language code, such as "ko" for a Korean locale.
        return Locale.getDefault().getLanguage();
    }


    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            applicationInfo = null;
        }
        // getApplicationLabel returns a CharSequence, which is cast to String here.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks only lists the caller's own tasks since Android 5; its process's importance tells.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
                    // counts as in the background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A null process list, or no process named after the package, is reported as foreground.
        return false;
    }


    public static void referToUrl(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The query string always starts with '?' and is joined straight onto url.
        Uri content_url = Uri.parse(url + getParseParams());
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    private static String getParseParams() {

        String account = GarmeVikPlatform.getInstance().mUserInfo.getUserAccount();
        String appId = GarmeVikPlatform.getInstance().getAppId();
        String appKey = GarmeVikPlatform.getInstance().getAppKey();
        String uid = GarmeVikPlatform.getInstance().mUserInfo.getUserId();
        String token = GarmeVikPlatform.getInstance().mUserInfo.getUserToken();

        // Values go in as they are, without URL encoding, and a null value becomes the text
        // "null".
        String params = String.format("?account=%s&app_id=%s&app_key=%s&uid=%s&token=%s", account, appId, appKey, uid, token);
        return params;
    }


}

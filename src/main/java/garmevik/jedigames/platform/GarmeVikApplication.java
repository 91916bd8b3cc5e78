/*
 * Runs once when the app process starts and fills GarmeVikSDKBean's static fields, which later
 * requests read through GarmeVikHttpParams. A stored random uuid marks this device as seen, so its
 * absence means first open. Device ids fall back from the Android id to that uuid, and the IMEI
 * falls back to the chosen device number. The screen size, OS, maker and network type are read
 * next, and finally the game's keys come from manifest meta-data.
 */
package garmevik.jedigames.platform;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * The platform's startup: fills GarmeVikSDKBean with the device's values, the game's manifest
 * meta-data and whether this is the first start on this device.
 */
public class GarmeVikApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("garmevik_sdk", Context.MODE_PRIVATE);
        // The uuid is written only on the first start, so every later start reports isFirstOpen
        // "0" and keeps the same uuid.
        boolean firstOpen = !prefs.contains("uuid");
        if (firstOpen) {
            prefs.edit().putString("uuid", UUID.randomUUID().toString()).apply();
        }
        GarmeVikSDKBean.isFirstOpen = firstOpen ? "1" : "0";
        // apply() writes to disk later but updates the in-memory preferences at once, so this read
        // returns the uuid just stored.
        GarmeVikSDKBean.uuid = prefs.getString("uuid", null);
        GarmeVikSDKBean.androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // device_num is the Android id when one exists, otherwise the per-install uuid.
        GarmeVikSDKBean.device_num = GarmeVikSDKBean.androidID != null ? GarmeVikSDKBean.androidID : GarmeVikSDKBean.uuid;
        try {
            // Without the phone-state permission getDeviceId throws SecurityException; this is
            // caught, so startup continues with imei left unset.
            GarmeVikSDKBean.imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            GarmeVikPlatformLogger.doLogger("no device id: " + e);
        }
        // A missing or refused IMEI is replaced by device_num, so imei is never null after
        // startup.
        if (GarmeVikSDKBean.imei == null) {
            GarmeVikSDKBean.imei = GarmeVikSDKBean.device_num;
        }
        GarmeVikSDKBean.device_os = "android";
        GarmeVikSDKBean.device_system = Build.VERSION.RELEASE;
        GarmeVikSDKBean.device_factory = Build.MANUFACTURER + " " + Build.MODEL;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GarmeVikSDKBean.device_screen = metrics.widthPixels + "x" + metrics.heightPixels;
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // "none" covers no active network and a network that is not connected; any connected type
        // other than Wi-Fi, Ethernet included, counts as "mobile".
        GarmeVikSDKBean.net_work = network == null || !network.isConnected() ? "none"
                : network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";

        GarmeVikSDKBean.channel_name = GarmeVikPlatformHelper.getChannel(this);
        GarmeVikSDKBean.gameID = GarmeVikPlatformHelper.getMetaData(this, "JEDI_GAME_ID");
        GarmeVikSDKBean.appKey = GarmeVikPlatformHelper.getMetaData(this, "JEDI_APP_KEY");
        GarmeVikSDKBean.packageId = GarmeVikPlatformHelper.getMetaData(this, "JEDI_PACKAGE_ID");
        GarmeVikSDKBean.language = GarmeVikPlatformHelper.getMetaData(this, "JEDI_LANGUAGE");
        GarmeVikSDKBean.is_hide_line_login = GarmeVikPlatformHelper.getMetaData(this, "JEDI_HIDE_LINE_LOGIN");
        GarmeVikSDKBean.is_channel_open = GarmeVikPlatformHelper.getMetaData(this, "JEDI_CHANNEL_OPEN");
        GarmeVikSDKBean.oneStore_pay = GarmeVikPlatformHelper.getMetaData(this, "ONESTORE_PAY_KEY");
    }
}

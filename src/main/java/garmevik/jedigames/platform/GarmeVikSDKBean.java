/*
 * Holds process-wide SDK, device, app and login settings as public static fields that any class
 * can read or overwrite, so a value written by one caller is seen by all others. Only device_type
 * (1) and sdk_version have starting values; the other strings start null, charge_type_gate 0 and
 * the booleans false.
 */
package garmevik.jedigames.platform;

public class GarmeVikSDKBean {
	public static int device_type = 1;
	public static String sdk_version = "2.4.5" ;
	public static String mac;
	public static int charge_type_gate;
	public static String ip;
	public static String device_num;
	public static String is_hide_line_login;
	public static String line_appid;
	public static String imei;
	public static String androidID;
	public static String appKey;
	public static String device_factory;
	public static String device_system;
	public static String device_screen;
	public static String channel_name;
	public static String device_os;
	public static String net_work;
	public static String is_channel_open;
	public static String isFirstOpen;
	public static String uuid;
	public static String gameID;
	public static String language;
	public static String packageId;
	public static String oneStore_pay;
	public static String serial;
	public static String payDebug;
	public static String google_adid;
	public static String google_client_id;
	public static boolean loginPreFacebook;
	public static boolean loginFacebook;
	public static boolean bindFacebook;

}

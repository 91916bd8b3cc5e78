/*
 * Builds the form fields that GarmeVikHttpRequest posts for each server call. Every builder starts
 * from common(), and calls made for a logged-in user add that user's id and token through user().
 * Builders return a fresh LinkedHashMap, so the posted body keeps the order of the put calls, and
 * fields added later go after the shared ones.
 */
package garmevik.jedigames.platform;

import java.util.LinkedHashMap;
import java.util.Map;

import static garmevik.jedigames.platform.GarmeVikPlatformConst.*;

/**
 * The form fields of each request to the platform server; every request carries the game and
 * device fields of {@link #common()}.
 */
public class GarmeVikHttpParams {

    private static Map<String, String> common() {
        // The values come from GarmeVikSDKBean as filled by GarmeVikApplication; a null value is
        // posted as an empty string by GarmeVikHttpRequest.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(URL_POST_FIELDS_KEY_APP_ID, GarmeVikSDKBean.gameID);
        params.put(URL_POST_FIELDS_KEY_APP_KEY, GarmeVikSDKBean.appKey);
        params.put(URL_POST_FIELDS_KEY_CHANNEL, GarmeVikSDKBean.channel_name);
        params.put("device_num", GarmeVikSDKBean.device_num);
        params.put("device_os", GarmeVikSDKBean.device_os);
        params.put("sdk_version", GarmeVikSDKBean.sdk_version);
        params.put("language", GarmeVikSDKBean.language);
        return params;
    }

    /** The logged-in user's id and token. */
    private static Map<String, String> user() {
        // Reads GarmeVikPlatform.mUserInfo, so a user must be logged in. doPay and
        // startCorrelation check mUserInfo before a request that uses this is built.
        Map<String, String> params = common();
        params.put(URL_POST_FIELDS_KEY_UID, GarmeVikPlatform.getInstance().mUserInfo.getUserId());
        params.put(URL_POST_FIELDS_KEY_TOKEN, GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
        return params;
    }

    public static Map<String, String> guestRegister() {
        return common();
    }

    public static Map<String, String> login(String account, String password) {
        Map<String, String> params = common();
        params.put(URL_POST_FIELDS_KEY_ACCOUNT, account);
        params.put("password", password);
        return params;
    }

    public static Map<String, String> thirdPartyLogin(String uid, String token) {
        Map<String, String> params = common();
        params.put(URL_POST_FIELDS_KEY_UID, uid);
        params.put(URL_POST_FIELDS_KEY_TOKEN, token);
        return params;
    }

    public static Map<String, String> emailCode(String account) {
        Map<String, String> params = common();
        params.put(URL_POST_FIELDS_KEY_ACCOUNT, account);
        return params;
    }

    public static Map<String, String> foundPassword(String account, String password, String code) {
        // Builds on login(), so a password reset posts account, password and code with the same
        // field names as a login.
        Map<String, String> params = login(account, password);
        params.put("code", code);
        return params;
    }

    public static Map<String, String> correlation(String thirdUid, String thirdToken) {
        Map<String, String> params = user();
        params.put("third_uid", thirdUid);
        params.put("third_token", thirdToken);
        return params;
    }

    public static Map<String, String> createOrder(HuChipayInfo payInfo) {
        Map<String, String> params = user();
        params.put("goods_id", payInfo.goods_id);
        params.put("goods_name", payInfo.goods_name);
        // Numbers are sent as their String.valueOf text, for example 6.99 as "6.99" and a level of
        // 10 as "10".
        params.put("amount", String.valueOf(payInfo.amount));
        params.put("game_trade_no", payInfo.game_trade_no);
        params.put("server_id", payInfo.server_id);
        params.put("server_name", payInfo.server_name);
        params.put("role_id", payInfo.role_id);
        params.put("role_name", payInfo.role_name);
        params.put("role_level", String.valueOf(payInfo.role_level));
        params.put("exchange_rate", String.valueOf(payInfo.exchange_rate));
        params.put("is_first_charge", String.valueOf(payInfo.is_first_charge));
        return params;
    }

    public static Map<String, String> oneStoreCallback(String purchaseData, String signature) {
        // Uses only the shared fields, without user id or token, beside the purchase data and
        // signature.
        Map<String, String> params = common();
        params.put("purchase_data", purchaseData);
        params.put("signature", signature);
        return params;
    }
}

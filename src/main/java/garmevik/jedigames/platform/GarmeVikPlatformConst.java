/*
 * Holds the server endpoint addresses and the POST field key names used across the platform code.
 * All endpoints except URL_AGREEMENT are built by appending a path to URL_HOST, so changing the
 * host moves them together. Fields without final can be reassigned at runtime.
 */
package garmevik.jedigames.platform;

public class GarmeVikPlatformConst {



    /**
     * Built from its own literal rather than URL_HOST, and not final, so a change to URL_HOST does
     * not reach it.
     */
    public static String URL_AGREEMENT = "https://sdk-server.example/protocol_";

    // Base url
    public final static String URL_HOST = "https://sdk-server.example";

    //发送邮件验证码
    public final static String URL_PHONE_CODE = URL_HOST + "/api/user/email_code";

    //绑定邮箱
    public final static String URL_BIND_PHONE = URL_HOST + "/api/user/bind_email";

    //重设密码
    public final static String URL_FOUND_PASSWORD = URL_HOST + "/api/user/found";

    //首次上报
    public final static String URL_FIRST_UP = URL_HOST + "/api/user/first_up";

    //创建订单
    public static String URL_CREATE_ORDER = URL_HOST + "/api/pay/create";

    //绑定Facebook
    public static String URL_FACEBOOK_CORRELATION = URL_HOST + "/api/bind/fb";

    //绑定Line
    public static String URL_LINE_CORRELATION = URL_HOST + "/api/bind/line";

    //绑定Google
    public static String URL_GOOGLE_CORRELATION = URL_HOST + "/api/bind/google";
    //进入游戏登录
    public static String URL_LOGIN = URL_HOST + "/api/user/login";

    //进入游戏登录
    public static final String URL_LINE_LOGIN = URL_HOST + "/api/user/login_line";

    //进入游戏登录
    public static final String URL_FACE_BOOK_LOGIN = URL_HOST + "/api/user/login_fb";

    //进入游戏登录
    public static final String URL_GOOGLE_LOGIN = URL_HOST + "/api/user/login_google";

    //注册账号
    public static final String URL_REGISER_ACCOUNT = URL_HOST + "/api/user/register_account";

    //游客登录注册
    public static final String URL_GUEST_REGISTER = URL_HOST + "/api/user/register_guest";

    /**
     * Payment verification endpoint for the other store, built the same way as the one below.
     */
    public static final String URL_GOOGLE_CALLBACK = URL_HOST + "/api/pay/callback_google";

    /**
     * GarmeVikOneStorePay.checkBill posts each consumed purchase's data and signature here.
     */
    public static final String URL_ONESTORE_CALLBACK = URL_HOST + "/api/pay/callback_onestore";


    /**
     * Form field key names for POST bodies; they are not final, so code elsewhere could change
     * them.
     */
    public static String URL_POST_FIELDS_KEY_FUNC = "func";
    public static String URL_POST_FIELDS_KEY_APP_ID = "app_id";
    public static String URL_POST_FIELDS_KEY_APP_KEY = "app_key";
    public static String URL_POST_FIELDS_KEY_ACCOUNT = "account";
    public static String URL_POST_FIELDS_KEY_UID = "uid";
    public static String URL_POST_FIELDS_KEY_TOKEN = "token";
    public static String URL_POST_FIELDS_KEY_CHANNEL = "channel";
}

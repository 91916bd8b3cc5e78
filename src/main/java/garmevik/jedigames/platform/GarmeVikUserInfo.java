/*
 * Holds one user's account, token, contact, profile, signature and binding data parsed from a JSON
 * object, exposing each value through a getter. The constructor reads fifteen keys in a fixed
 * order, and every getter returns the stored string unchanged; no setter exists, so the values are
 * fixed once the constructor returns.
 */
package garmevik.jedigames.platform;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikUserInfo {
    private String mUserAccount;

    private String mUserNickName;

    private String showBindemail;
    private String floatUrl;

    private String noticeUrl;

    private String mUserId;
    /** 用户Token */
    private String mUserToken;
    /** 用户手机 */
    private String mUserPhone;
    /** 用户邮箱 */
    private String mEmail;

    private String mIsIdcard;


	/** 头像 */
	private String mHeadurl;

	/** 时间戳 */
	private String mTime;
	/** sign */
	private String mSign;
	/** 是不是绑定了google */
    private String isBindGoogle;

    /** 是不是绑定了fb */
    private String isBindFB;


	public GarmeVikUserInfo(JSONObject jsonObject) {
		try {
            // getString throws on the first missing key, so every field read after it stays null;
            // for example, if "email" is absent, account, user ID, token and phone are set while
            // nickname through isBindGoogle are null.
            mUserAccount = jsonObject.getString("account");
            // A numeric user_id such as 42 is coerced by getString to the string "42".
            mUserId = jsonObject.getString("user_id");
            mUserToken = jsonObject.getString("token");
            mUserPhone = jsonObject.getString("phone");
            mEmail = jsonObject.getString("email");
            mUserNickName=jsonObject.getString("nickname");
            mHeadurl = jsonObject.getString("headurl");
            mSign = jsonObject.getString("sign");
            mTime = jsonObject.getString("time");
            mIsIdcard=jsonObject.getString("is_idcard");
            showBindemail=jsonObject.getString("show_bindemail");
            floatUrl=jsonObject.getString("float_url");
            noticeUrl=jsonObject.getString("notice_url");
            isBindFB=jsonObject.getString("is_bind_fb");
            isBindGoogle=jsonObject.getString("is_bind_google");

        } catch (JSONException e) {
            // The exception is only logged, so the constructor still returns an object and callers
            // must allow for getters that return null.
            GarmeVikPlatformLogger.doLogger("map_error="+e.toString());
		}

	}

    public String getShowBindemail() {
        return showBindemail;
    }

    public String getFloatUrl() {
        return floatUrl;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    //用户账号
	public String getUserAccount() {
			return mUserAccount;
	}
	//用户Id
	public String getUserId(){
		return mUserId;
	}

	/**
	 * 获取用户头像
     */
	public String getHeadurl(){
		return mHeadurl;
	}

	/**
	 * 获取SIGN
     */
	public String getSign() {return mSign;}

	/**
	 * 获取时间戳
     */
	public String getTime() {return mTime;}

	//用户Token
	public String getUserToken() {
		return mUserToken;
	}
	public String getUserPhone() {
		return mUserPhone;
	}
	public String getEmail() {
		return mEmail;
	}
	public String getIsIdcard() {
		return mIsIdcard;
	}

	public String getUserNickName() {
		return mUserNickName;
	}

    public String getIsBindGoogle() {
        return isBindGoogle;
    }

    public String getIsBindFB() {
        return isBindFB;
    }
}

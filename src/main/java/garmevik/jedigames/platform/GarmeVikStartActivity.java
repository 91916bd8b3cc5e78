/*
 * Demonstrates the platform's account, binding, payment, data-collection and exit calls from one
 * screen. onCreate switches on debug mode, inflates the layout by name, initializes the platform
 * with a permission list and the authorizeCallback field, then attaches click listeners. The login
 * callbacks write the static userid that the pay button later copies into the order, so paying
 * before any login sends a null user_id. Results from other activities go to the platform first,
 * and one request code also hands the returned URI to fbShare.
 */
package garmevik.jedigames.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sample activity that binds buttons by resource name and forwards lifecycle and activity results
 * to the GarmeVikPlatform singleton.
 */
public class GarmeVikStartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android's org.json getString coerces the number 100 under "a" to the string "100", so no
		// JSONException is thrown and setDebug(true) runs; had parsing or the read failed,
		// setDebug would be skipped.
		try {
			String str = "{\"a\":100,\"b\":\"100\"}";
			JSONObject j = new JSONObject(str);
			j.getString("a");
			GarmeVikPlatform.setDebug(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The layout must be set before any getViewTypeId call, since those look up views in it; a
		// button not found there leaves a null reference and its setOnClickListener call throws.
		setContentView(GarmeVikResourcesManager.getLayoutId(this, "garmevik_activity_start"));
		//用户登录
		final Button btnStart = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnStart");
		final Button btnGoogle = (Button) GarmeVikResourcesManager.getViewTypeId(this, "googleCorrelation");
		final Button btnFace = (Button) GarmeVikResourcesManager.getViewTypeId(this, "faceCorrelation");

		final Button btnLine = (Button) GarmeVikResourcesManager.getViewTypeId(this, "lineCorrelation");

		btnGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GarmeVikPlatform.getInstance().googleCorrelation(new GarmeVikCorrelationCallback() {

					@Override
					public void result(int code, String msg) {

						// The Runnable posted to the UI thread reads this call's msg; the Toast is
						// shown from that thread.
						GarmeVikStartActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								Toast.makeText(GarmeVikStartActivity.this, "绑定结果:" + msg, Toast.LENGTH_SHORT).show();
							}
						});

						Log.d("garmevik", "google =" + code + ";" + msg);

					}
				});

			}
		});

		btnFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GarmeVikPlatform.getInstance().facebookCorrelation(new GarmeVikCorrelationCallback() {

					@Override
					public void result(int code, String msg) {
						// Same pattern as the Google callback: msg is read later on the UI thread.

						GarmeVikStartActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								Toast.makeText(GarmeVikStartActivity.this, "绑定结果:" + msg, Toast.LENGTH_SHORT).show();
							}
						});

						Log.d("garmevik", "face =" + code + ";" + msg);
					}
				});

			}
		});

		// Unlike the Google and Facebook buttons, the Line result is only logged, with no Toast.
		btnLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GarmeVikPlatform.getInstance().lineCorrelation(new GarmeVikCorrelationCallback() {

					@Override
					public void result(int code, String msg) {
						Log.d("garmevik", "face =" + code + ";" + msg);
					}
				});

			}
		});

		// These fields use compiled R.id constants directly; their text is read later inside the
		// click listeners.
		final EditText etOrderId = findViewById(R.id.et_orderId);
		final EditText etAmount = findViewById(R.id.et_amount);
		final EditText etName = findViewById(R.id.et_roleName);
		final EditText etLevel = findViewById(R.id.et_level);
		final List<String> authorizeList = Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_TASKS, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.INTERNET);
		// The authorizeCallback field is assigned during construction, before onCreate runs, so it
		// is non-null here; init runs before the isTaskRoot check, so it happens even when this
		// activity finishes right away.
		GarmeVikPlatform.getInstance().init(this, true, authorizeList, authorizeCallback);

		/**
		 * 登陆
		 */
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				doLogin();
			}
		});
		Button btnSubmit = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnSubmit");
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GarmeVikGameData garmevikGameData = new GarmeVikGameData();
				// Only the role name comes from input; role_level is fixed at 1.
				garmevikGameData.role_level = 1;
				garmevikGameData.role_name = etName.getText().toString();

				GarmeVikPlatform.getInstance().doCollectData(garmevikGameData);
			}
		});

		Button loadReward = (Button) GarmeVikResourcesManager.getViewTypeId(this, "loadReward");
		loadReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		Button loadInsert = (Button) GarmeVikResourcesManager.getViewTypeId(this, "loadInsert");
		loadInsert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		Button btnLogout = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnLogout");
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After logout the login flow opens again, so the static userid is replaced by the
				// next login's callback.
				GarmeVikPlatform.getInstance().doLogout();
				doLogin();
			}
		});
		Button btnPay = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnPay");
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HuChipayInfo payInfo = new HuChipayInfo();
				payInfo.user_id = userid;
				// // 充值类型 商品ID

				payInfo.goods_id = etOrderId.getText().toString();
				// // 充值商品名
				payInfo.goods_name = "test";
				// 金额
				try {
					// For example "6.99" becomes 6.99f, while "" or "abc" throws
					// NumberFormatException, shows a Toast and returns before doPay is called, so
					// no order is sent.
					payInfo.amount = Float.valueOf(etAmount.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(GarmeVikStartActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
					return;
				}
				// // 商户订单号
				payInfo.game_trade_no = getPayOrderNum();

				// // 区服ID
				payInfo.server_id = "12";
				// // 区服名
				payInfo.server_name = "一区";
				// // 游戏角色id
				payInfo.role_id = "11";
				// // 角色昵称

				payInfo.role_name = "枫落熙";
				// // 角色等级
				payInfo.role_level = 99;

				// 汇率
				payInfo.exchange_rate = 4;
				// 是否首冲
				payInfo.is_first_charge = false;
				GarmeVikPlatform.getInstance().doPay(payInfo, new GarmeVikPayCallback() {
					@Override
					public void callback(int code, String msg) {
						Toast.makeText(GarmeVikStartActivity.this, "支付结果code=" + code + "; msg=" + msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		// When this activity is not the root of its task it closes here; init and the listeners
		// above are already set up, but the enter-game, ad, guest-login and pay-success buttons
		// below are never wired.
		if (!isTaskRoot()) {
			this.finish();
			return;
		}
		Button btnEnterGame = (Button) GarmeVikResourcesManager.getViewTypeId(GarmeVikStartActivity.this, "btnEnterGame");
		btnEnterGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The exit callback ignores its code and message.
				GarmeVikPlatform.getInstance().doExit(new GarmeVikExitCallback() {

					@Override
					public void onExit(int code, String msg) {

					}
				});
			}
		});

		Button btnPaySuccess = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnPaySuccess");
		btnPaySuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		final Button btnShowAD = (Button) GarmeVikResourcesManager.getViewTypeId(this, "btnShowAD");
		btnShowAD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		Button doShowInterstitialAd = (Button) GarmeVikResourcesManager.getViewTypeId(this, "doShowInterstitialAd");
		doShowInterstitialAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		Button doGuestLogin = (Button) GarmeVikResourcesManager.getViewTypeId(this, "doGuestLogin");
		doGuestLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				GarmeVikPlatform.getInstance().doGuestLogin(new GarmeVikCallback() {

					@Override
					public void callback(int code, GarmeVikUserInfo garmevikUserInfo, Map<String, Object> map) {
						// Dereferences garmevikUserInfo directly, so a null value throws
						// NullPointerException.
						userid = garmevikUserInfo.getUserId();
						GarmeVikPlatformLogger.doLogger("cp_get_data:" + "code =" + code + ";userId=" + garmevikUserInfo.getUserId()
								+ ";nickname=" + garmevikUserInfo.getUserNickName() + ";" + "headurl=" + garmevikUserInfo.getHeadurl() + ";" + "time=" + garmevikUserInfo.getTime() + ";" + "sign=" + garmevikUserInfo.getSign() + ";isBindGoogle=" + garmevikUserInfo.getIsBindGoogle()+";isBindFB="+garmevikUserInfo.getIsBindFB());
					}
				});

			}
		});
	}

	/**
	 * 切换账号
	 */
	public void doLogin() {
		// Called by the start button and again after logout; each callback stores the user ID in
		// the static userid, logs the user fields and shows a Toast through the platform helper.
		GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback() {
			@Override
			public void callback(final int code, GarmeVikUserInfo garmevikUserInfo, Map<String, Object> map) {
				// Same as the guest login: garmevikUserInfo must be non-null.
				userid = garmevikUserInfo.getUserId();
				GarmeVikPlatformLogger.doLogger("cp_get_data:" + "code =" + code + ";userId=" + garmevikUserInfo.getUserId()
						+ ";nickname=" + garmevikUserInfo.getUserNickName() + ";" + "headurl=" + garmevikUserInfo.getHeadurl() + ";" + "time=" + garmevikUserInfo.getTime() + ";" + "sign=" + garmevikUserInfo.getSign() + ";isBindGoogle=" + garmevikUserInfo.getIsBindGoogle()+";isBindFB="+garmevikUserInfo.getIsBindFB());

				GarmeVikPlatformHelper.showToast(GarmeVikStartActivity.this, "登录成功，点击进入游戏!");

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle callback calls super first, then forwards to the platform singleton.
		GarmeVikPlatform.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		GarmeVikPlatform.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GarmeVikPlatform.getInstance().onDestroy();
	}

	private String getPayOrderNum() {
		// Milliseconds since the epoch serve as the merchant order number, e.g. 1234567 ms gives
		// "1234567"; two orders in the same millisecond get the same number.
		long curTime = new Date().getTime();
		return String.valueOf(curTime);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the platform first, whatever its request code.
		GarmeVikPlatform.getInstance().onActivityResult(requestCode, resultCode, data);

		if (requestCode == 110084 && resultCode == Activity.RESULT_OK) {
			// This branch requires a non-null data Intent; its URI is kept in the static uri field
			// and passed to fbShare with type "img", whose callback ignores the code.
			uri = data.getData();
			GarmeVikPlatform.getInstance().fbShare(uri,"img",new GarmeVikShareCallback() {
				@Override
				public void callback(int code) {

				}
			});



		}



	}

	/**
	 * Static, so the value outlives this instance and is shared with any later instance in the
	 * same process; null until a login or guest-login callback sets it.
	 */
	private static String userid;
	private static Uri uri;

	/**
	 * Only logs the boolean result it receives.
	 */
	private GarmeVikAuthorizeCallback authorizeCallback = new GarmeVikAuthorizeCallback() {
		@Override
		public void authorize(boolean result) {
			Log.d("xcc","result ="+result);
		}
	};


}

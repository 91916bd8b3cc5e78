/*
 * Runs ONE store in-app purchases through a single shared PurchaseClient. initOneStore stores the
 * context, which is later cast to Activity, and connects; on connection it checks billing support
 * and queries unconsumed in-app purchases, and each of those is consumed and then posted to the
 * game server by checkBill. doOneStorePay launches the purchase flow, reports the store result to
 * the caller's callback, then consumes and posts the purchase; a need-login error starts the login
 * flow instead. The host Activity must forward onActivityResult here so PurchaseClient receives
 * login (2000) and purchase (1000) results. Purchase callbacks share lastCallbackTime and
 * currentTime, which drop repeats arriving within a second of the last handled one.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initOneStore must run before doOneStorePay, because mPurchaseClient is assigned only there and
 * doOneStorePay uses it without a null check.
 */
public class GarmeVikOneStorePay {

    private static final int COIN_PER_GAME = 5;
    private static final int LOGIN_REQUEST_CODE = 2000;
    private static final int PURCHASE_REQUEST_CODE = 1000;
    /**
     * Repeat-callback window in milliseconds; the comparison is a strict greater-than, so a
     * callback exactly 1000 ms after the last handled one is also dropped.
     */
    private static final int MIN_CALLBACK_DELAY_TIME = 1000;    // ms
    /**
     * queryPurchase also sends this constant, whatever productType argument it is given.
     */
    private static final String PRODUCT_TYPE = IapEnum.ProductType.IN_APP.getType();
    /**
     * Static, so every instance and listener shares it; it is cast to Activity for UI-thread
     * posting and flow launches, so it must be an Activity.
     */
    private static Context mContext;
    private PurchaseClient mPurchaseClient;
    private static boolean isBillingSupported = false;
    /**
     * Passed as the API version to every PurchaseClient call in this class.
     */
    private static final int IAP_API_VERSION = 5;
    /**
     * Set by each verifyPurchaseToServerAndConsumeItem call; the consume success handler reads it
     * back for checkBill, so it holds whichever purchase was passed in most recently at that
     * moment.
     */
    private PurchaseData currentPurchaseData;
    private static GarmeVikPayCallback mPayCallback;
    private static String TAG = "XCC";
    /**
     * volatile so the double-checked read in getInstance sees a fully constructed instance from
     * another thread.
     */
    private static volatile GarmeVikOneStorePay sInst = null;


    public static GarmeVikOneStorePay getInstance() {

        // The first check skips the lock once the instance exists; the second one, inside the
        // lock, stops two racing threads from each creating an instance.
        if (sInst == null) {
            synchronized (GarmeVikOneStorePay.class) {
                if (sInst == null)
                    sInst = new GarmeVikOneStorePay();
            }
        }
        return sInst;
    }


    public void initOneStore(Context context) {
        this.mContext = context;

        // The second constructor argument is GarmeVikSDKBean.oneStore_pay; a new client replaces
        // any earlier one on each call.
        mPurchaseClient = new PurchaseClient(mContext, GarmeVikSDKBean.oneStore_pay);

        // connect is asynchronous, so no purchase call works until onConnected has fired.
        mPurchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                Log.d(TAG, "Service connected");
                // Billing support is only logged, so the purchase query after it runs whatever the
                // outcome.
                doCheckSupported();
                // Pending in-app purchases found here go through onLoadPurchaseInApp, and each is
                // consumed and reported.
                queryPurchase(IapEnum.ProductType.IN_APP);
            }

            @Override
            public void onDisconnected() {
                Log.d(TAG, "Service disconnected");
            }

            @Override
            public void onErrorNeedUpdateException() {
                Log.e(TAG, "connect onError, 需要更新ONE store客户端 ");
            }
        });
    }


    /**
     * 若要再访问IAP API前取得OAuth 认证码，请确保是以visible状态来调用launchLoginFlowAsync()方法,
     * 而不是在背景(background)调用(尤其在初始化appication后)
     */
    PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "login_success");
        }

        @Override
        public void onError(IapResult result) {
            Log.d(TAG, "login_error = " + result.toString());
        }

        @Override
        public void onErrorRemoteException() {
            Log.d(TAG, "login_error onErrorRemoteException");
        }

        @Override
        public void onErrorSecurityException() {
            Log.d(TAG, "login_error onErrorSecurityException");
        }

        @Override
        public void onErrorNeedUpdateException() {

        }
    };

    /**
     * Written only in the purchase success handler; the error handler compares the value it last
     * held.
     */
    long currentTime;
    /**
     * 检查该服务在设备上是否可用
     */
    private void doCheckSupported() {
        // Guards against connect callbacks or calls arriving before initOneStore has built the
        // client.
        if (mPurchaseClient == null) {
            Log.d(TAG, "PurchaseClient is not initialized");
            return;
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcomes here are only logged; nothing stops later purchase calls when
                // billing is unsupported.
                mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "isBillingSupportedAsync onSuccess");
                    }

                    @Override
                    public void onError(IapResult result) {
                        Log.e(TAG, "isBillingSupportedAsync onError, " + result.toString());
                    }

                    @Override
                    public void onErrorRemoteException() {
                        Log.e(TAG, "isBillingSupportedAsync onError, 无法连接ONE store服务");
                    }

                    @Override
                    public void onErrorSecurityException() {
                        Log.e(TAG, "isBillingSupportedAsync onError, 应用状态异常下请求支付");
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        Log.e(TAG, "isBillingSupportedAsync onError, 需要更新ONE store客户端");
                    }
                });
            }
        });
    }


    /**
     * Starts at 0, so the first success passes the window check: any current epoch time minus 0 is
     * far above 1000.
     */
    private long lastCallbackTime = 0;



    /**
     * Passes the goods id and name, the game trade number and the role id to the purchase flow, in
     * that order, with false for the final flag; results come back through the listener after
     * onActivityResult forwards the purchase data.
     */
    public void doOneStorePay(final HuChipayInfo data, final String game_trade_no, final GarmeVikPayCallback payCallback) {
        // Static and overwritten on every call, so if a second purchase starts before the first
        // one's result arrives, both results go to the newer callback.
        mPayCallback = payCallback;
        Log.d(TAG, "goods_id =" + data.goods_id);
        Log.d(TAG, "game_trade_no =" + game_trade_no);
        mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, (Activity) mContext, PURCHASE_REQUEST_CODE,
                data.goods_id, data.goods_name, PRODUCT_TYPE, game_trade_no, data.role_id, false,
                new PurchaseClient.PurchaseFlowListener() {
                    @Override
                    public void onSuccess(PurchaseData purchaseData) {

                        currentTime = Calendar.getInstance().getTimeInMillis();
                        // Example: the last handled success was at 9,400 ms and this one arrives
                        // at 10,000 ms; 600 is not above 1000, so the callback and consume are
                        // skipped.
                        if (currentTime - lastCallbackTime > MIN_CALLBACK_DELAY_TIME) {
                            lastCallbackTime = currentTime;
                            String data = "pay success, purchaseData: " + purchaseData.toString();
                            Log.d(TAG, "pay_success =" + data);
                            // The caller is told of success before the consume and the server
                            // check run, so it relies on the store result alone.
                            mPayCallback.callback(0, "success");
                            // Consuming lets the item be bought again; the server report follows
                            // only if the consume succeeds.
                            verifyPurchaseToServerAndConsumeItem(purchaseData);
                        }
                    }

                    @Override
                    public void onError(IapResult result) {
                        // Sent before the window check, so the caller hears of every error,
                        // including ones whose handling below is skipped.
                        mPayCallback.callback(-1, result.toString());

                        if (currentTime - lastCallbackTime > MIN_CALLBACK_DELAY_TIME) {
                            lastCallbackTime = currentTime;
                            // A login is started but the purchase is not retried; the caller must
                            // start it again.
                            if (result == IapResult.RESULT_NEED_LOGIN) {
                                loadLoginFlow();
                            } else if (result == IapResult.RESULT_ITEM_UNAVAILABLE) {
                                Log.d(TAG, "purchase failed , item unavailable");
                            } else if (result == IapResult.RESULT_ITEM_ALREADY_OWNED) {
                                Log.d(TAG, "purchase failed , item ALREADY_OWNED");
                            } else {
                                Log.d(TAG, "purchase failed , else_result" + result.toString());
                            }
                        }
                    }

                    @Override
                    public void onErrorRemoteException() {
                        Log.e(TAG, "queryPurchasesAsync onError, 无法连接ONE store服务");
                    }

                    @Override
                    public void onErrorSecurityException() {
                        Log.e(TAG, "queryPurchasesAsync onError, 应用状态异常下请求支付");
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        Log.e(TAG, "queryPurchasesAsync onError, 需要更新ONE store客户端 ");
                        // Opens the store's own update or install screen; the purchase is not
                        // resumed afterwards.
                        updateOrInstallOneStoreService();
                    }
                });
    }


    private void updateOrInstallOneStoreService() {
        PurchaseClient.launchUpdateOrInstallFlow((Activity) mContext);
    }

    /**
     * Posts the purchase JSON and its signature to the ONE store callback endpoint; the response's
     * code and msg are parsed, and a malformed response only prints a stack trace.
     */
    private void checkBill(PurchaseData purchaseData) {
        GarmeVikHttpRequest.doPost((Activity) mContext, GarmeVikPlatformConst.URL_ONESTORE_CALLBACK,
                GarmeVikHttpParams.oneStoreCallback(purchaseData.getPurchaseData(), purchaseData.getSignature()),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "check bill  success = " + response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(String reason) {
                        Log.d(TAG, "check bill  error = " + reason);
                    }
                });
    }

    /**
     * The consume runs first and the server post only follows its success, so a failed consume
     * leaves the item unconsumed and unreported until a later query returns it.
     */
    private void verifyPurchaseToServerAndConsumeItem(PurchaseData purchaseData) {
        currentPurchaseData = purchaseData;
        if (mPurchaseClient == null) {
            Log.d(TAG, "PurchaseClient is not initialized");
            return;
        }
        mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                Log.d(TAG, "consumeAsync onSuccess, " + purchaseData.toString());
                // Posts the currentPurchaseData field rather than the consumed purchase passed to
                // this listener.
                checkBill(currentPurchaseData);
            }

            @Override
            public void onError(IapResult result) {
                Log.e(TAG, "consumeAsync onError, " + result.toString());
            }

            @Override
            public void onErrorRemoteException() {
                Log.e(TAG, "consumeAsync onError, 无法连接ONE store服务");
            }

            @Override
            public void onErrorSecurityException() {
                Log.e(TAG, "consumeAsync onError, 应用状态异常下请求支付");
            }

            @Override
            public void onErrorNeedUpdateException() {
                Log.e(TAG, "consumeAsync onError, 需要更新ONE store客户端 ");
            }
        });
    }


    /**
     * The login result returns through onActivityResult with request code 2000, and
     * handleLoginData then drives mLoginFlowListener.
     */
    private void loadLoginFlow() {
        if (mPurchaseClient == null) {
            Log.d(TAG, "PurchaseClient is not initialized");
            return;
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because the login flow opens a screen from the Activity.
                mPurchaseClient.launchLoginFlowAsync(IAP_API_VERSION, (Activity) mContext, LOGIN_REQUEST_CODE, mLoginFlowListener);
            }
        });
    }


    PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
        @Override
        public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
            String data = "queryPurchasesAsync onSuccess, " + purchaseDataList.toString();
            Log.d(TAG, data);
            // Only in-app results are acted on; results of the auto type fall through with no
            // handling.
            if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
                onLoadPurchaseInApp(purchaseDataList);
            } else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {

            }
        }

        @Override
        public void onError(IapResult result) {
            Log.e(TAG, "queryPurchasesAsync onError, " + result.toString());
        }

        @Override
        public void onErrorRemoteException() {
            Log.e(TAG, "queryPurchasesAsync onError, 无法连接ONE store服务");
        }

        @Override
        public void onErrorSecurityException() {
            Log.e(TAG, "queryPurchasesAsync onError, 应用状态异常下请求支付");
        }

        @Override
        public void onErrorNeedUpdateException() {
            Log.e(TAG, "queryPurchasesAsync onError, 需要更新ONE store客户端 ");
        }
    };

    /**
     * The request is posted to the UI thread, and results arrive in mQueryPurchaseListener.
     */
    private void queryPurchase(IapEnum.ProductType productType) {

        Log.d(TAG, "queryPurchase() :: productType - " + productType.getType());

        if (mPurchaseClient == null) {
            Log.d(TAG, "PurchaseClient is not initialized");
            return;
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, PRODUCT_TYPE, mQueryPurchaseListener);
            }
        });
    }


    /**
     * Each purchase is consumed and then reported in list order; an empty list does nothing.
     */
    private void onLoadPurchaseInApp(List<PurchaseData> purchaseDataList) {

        for (PurchaseData purchaseData : purchaseDataList) {
            verifyPurchaseToServerAndConsumeItem(purchaseData);
        }
    }


    /**
     * Request codes other than 1000 and 2000 fall through the switch untouched, so the Activity
     * can forward every result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "onActivityResult: " + requestCode + " resultCode: " + resultCode);

        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // handleLoginData passes the result to PurchaseClient, which then calls
                    // mLoginFlowListener; false only logs.
                    if (mPurchaseClient.handleLoginData(data) == false) {
                        Log.e(TAG, "onActivityResult handleLoginData false ");
                    }
                } else {
                    Log.e(TAG, "onActivityResult user canceled");
                }
                break;
            case PURCHASE_REQUEST_CODE:


                Log.d(TAG, "data =" + data.toString());
                Log.d(TAG, "PURCHASE_REQUEST =" + mPurchaseClient.handlePurchaseData(data));

                // Only RESULT_OK hands the data to handlePurchaseData, which leads to the
                // PurchaseFlowListener in doOneStorePay; any other code is logged as a cancel.
                if (resultCode == Activity.RESULT_OK) {
                    if (mPurchaseClient.handlePurchaseData(data) == false) {
                        Log.e(TAG, "onActivityResult handlePurchaseData false ");
                    }
                } else {
                    Log.e(TAG, "onActivityResult user canceled");
                }
                break;
        }
    }

}

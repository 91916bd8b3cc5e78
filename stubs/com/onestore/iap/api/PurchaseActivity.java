// Stand-in for the ONE store client's purchase / sign-in screen (not the real SDK); finishes at once.
// Purchases answer unpaid (RESULT_CANCELED, RESULT_USER_CANCELED) unless payNextPurchase() was
// called: then one purchase is paid, recorded as unconsumed in the store's process-wide record,
// and returned with RESULT_OK, its JSON and a SHA-256 signature. Sign-in mode answers RESULT_OK.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PurchaseActivity extends Activity {

    public static final String EXTRA_MODE = "mode";
    public static final String MODE_PURCHASE = "purchase";
    public static final String MODE_LOGIN = "login";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PRODUCT_NAME = "productName";
    public static final String EXTRA_PRODUCT_TYPE = "productType";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String EXTRA_GAME_USER_ID = "gameUserId";
    public static final String EXTRA_PROMOTION_APPLICABLE = "promotionApplicable";
    public static final String EXTRA_RESULT = "iapResult";
    public static final String EXTRA_PURCHASE_DATA = "purchaseData";
    public static final String EXTRA_SIGNATURE = "signature";

    // The store's record of paid, unconsumed purchases: order id -> purchase.
    static final Map<String, PurchaseData> UNCONSUMED = new LinkedHashMap<String, PurchaseData>();

    private static boolean payNext;

    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (MODE_LOGIN.equals(in.getStringExtra(EXTRA_MODE))) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, IapResult.RESULT_OK.name()));
        } else if (!takePayNext()) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_RESULT, IapResult.RESULT_USER_CANCELED.name()));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "ONESTORE" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
                json.put("packageName", getPackageName());
                json.put("productId", in.getStringExtra(EXTRA_PRODUCT_ID));
                json.put("productType", in.getStringExtra(EXTRA_PRODUCT_TYPE));
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseId", UUID.randomUUID().toString());
                json.put("developerPayload", in.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
                json.put("purchaseState", 0);
                String text = json.toString();
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
                String signature = Base64.encodeToString(digest, Base64.NO_WRAP);
                synchronized (UNCONSUMED) {
                    UNCONSUMED.put(json.getString("orderId"), new PurchaseData(text, signature));
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, IapResult.RESULT_OK.name())
                        .putExtra(EXTRA_PURCHASE_DATA, text).putExtra(EXTRA_SIGNATURE, signature));
            } catch (Exception e) {
                setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_RESULT, IapResult.RESULT_ERROR.name()));
            }
        }
        finish();
    }
}

// Stand-in for the ONE store client's purchase / sign-in screen (not the real SDK); finishes at once.
// Every purchase answers unpaid (RESULT_CANCELED, RESULT_USER_CANCELED). Sign-in mode answers RESULT_OK.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (MODE_LOGIN.equals(in.getStringExtra(EXTRA_MODE))) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, IapResult.RESULT_OK.name()));
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_RESULT, IapResult.RESULT_USER_CANCELED.name()));
        }
        finish();
    }
}

// Stand-in for ONE store billing's PurchaseClient (not the real SDK): always connected and
// supported; purchase and sign-in go through the stand-in screen (PurchaseActivity) and are
// answered by handlePurchaseData / handleLoginData; a paid result read there is kept in the store's
// record of unconsumed purchases, which consume and query use.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PurchaseClient {

    public interface ServiceConnectionListener {
        void onConnected();
        void onDisconnected();
        void onErrorNeedUpdateException();
    }

    public interface ErrorListener {
        void onError(IapResult result);
        void onErrorRemoteException();
        void onErrorSecurityException();
        void onErrorNeedUpdateException();
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    // The store's record of paid, unconsumed purchases: order id -> purchase.
    private static final Map<String, PurchaseData> UNCONSUMED = new LinkedHashMap<String, PurchaseData>();

    private PurchaseFlowListener pendingPurchase;
    private LoginFlowListener pendingLogin;

    /**
     * The context and key go unused in this stub, and handlePurchaseData checks no signature,
     * while the ONE store client uses this public key to verify purchase signatures.
     */
    public PurchaseClient(Context context, String base64PublicKey) {
    }

    /**
     * In this stub onConnected runs at once inside this call, and onDisconnected or
     * onErrorNeedUpdateException never does, while the real client binds to the ONE store service
     * and answers later.
     */
    public void connect(ServiceConnectionListener listener) {
        listener.onConnected();
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        listener.onSuccess();
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId, String productName,
            String productType, String developerPayload, String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        pendingPurchase = listener;
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra(PurchaseActivity.EXTRA_MODE, PurchaseActivity.MODE_PURCHASE);
        intent.putExtra(PurchaseActivity.EXTRA_PRODUCT_ID, productId);
        intent.putExtra(PurchaseActivity.EXTRA_PRODUCT_NAME, productName);
        intent.putExtra(PurchaseActivity.EXTRA_PRODUCT_TYPE, productType);
        intent.putExtra(PurchaseActivity.EXTRA_DEVELOPER_PAYLOAD, developerPayload);
        intent.putExtra(PurchaseActivity.EXTRA_GAME_USER_ID, gameUserId);
        intent.putExtra(PurchaseActivity.EXTRA_PROMOTION_APPLICABLE, promotionApplicable);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = pendingPurchase;
        if (listener == null) {
            return false;
        }
        pendingPurchase = null;
        String json = data == null ? null : data.getStringExtra(PurchaseActivity.EXTRA_PURCHASE_DATA);
        String signature = data == null ? null : data.getStringExtra(PurchaseActivity.EXTRA_SIGNATURE);
        if (json != null && signature != null) {
            PurchaseData purchase = new PurchaseData(json, signature);
            synchronized (UNCONSUMED) {
                UNCONSUMED.put(purchase.getOrderId(), purchase);
            }
            listener.onSuccess(purchase);
        } else {
            IapResult result = resultOf(data);
            listener.onError(result == IapResult.RESULT_OK ? IapResult.RESULT_ERROR : result);
        }
        return true;
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        pendingLogin = listener;
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra(PurchaseActivity.EXTRA_MODE, PurchaseActivity.MODE_LOGIN);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handleLoginData(Intent data) {
        LoginFlowListener listener = pendingLogin;
        if (listener == null) {
            return false;
        }
        pendingLogin = null;
        IapResult result = resultOf(data);
        if (result == IapResult.RESULT_OK) {
            listener.onSuccess();
        } else {
            listener.onError(result);
        }
        return true;
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        PurchaseData removed;
        synchronized (UNCONSUMED) {
            removed = UNCONSUMED.remove(purchaseData.getOrderId());
        }
        if (removed != null) {
            listener.onSuccess(purchaseData);
        } else {
            listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
        }
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        List<PurchaseData> list = new ArrayList<PurchaseData>();
        synchronized (UNCONSUMED) {
            for (PurchaseData purchase : UNCONSUMED.values()) {
                if (purchase.getProductType().equalsIgnoreCase(productType)) {
                    list.add(purchase);
                }
            }
        }
        listener.onSuccess(list, productType);
    }

    /**
     * This stub only opens a web page in a browser, while the real call starts the install or
     * update of the ONE store service.
     */
    public static void launchUpdateOrInstallFlow(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.onestore.co.kr/")));
    }

    private static IapResult resultOf(Intent data) {
        String name = data == null ? null : data.getStringExtra(PurchaseActivity.EXTRA_RESULT);
        if (name == null) {
            return IapResult.RESULT_USER_CANCELED;
        }
        try {
            return IapResult.valueOf(name);
        } catch (IllegalArgumentException e) {
            return IapResult.RESULT_ERROR;
        }
    }
}

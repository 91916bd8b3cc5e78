// Stand-in for ONE store billing's purchase record (not the real SDK): the purchase JSON text and
// its signature, with a few fields read from the JSON.
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {

    private final String purchaseData;
    private final String signature;
    private final JSONObject json;

    public PurchaseData(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        JSONObject parsed;
        try {
            parsed = new JSONObject(purchaseData);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public String getPurchaseData() { return purchaseData; }

    public String getSignature() { return signature; }

    public String getOrderId() { return json.optString("orderId"); }

    public String getProductId() { return json.optString("productId"); }

    public String getProductType() { return json.optString("productType"); }

    public String getDeveloperPayload() { return json.optString("developerPayload"); }

    @Override
    public String toString() {
        return "PurchaseData{" + purchaseData + ", signature=" + signature + "}";
    }
}

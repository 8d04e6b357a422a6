package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's Purchase (see BillingClient): a purchase read from the store's JSON
 * (productId, orderId, purchaseToken, purchaseState, acknowledged) and its signature.
 */
public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        json = new JSONObject(originalJson);
        acknowledged = json.optBoolean("acknowledged");
    }

    /** A copy, so that what the store hands out keeps the state of that moment. */
    Purchase(Purchase other) {
        originalJson = other.originalJson;
        signature = other.signature;
        json = other.json;
        acknowledged = other.acknowledged;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    String getSku() {
        return json.optString("productId");
    }
}

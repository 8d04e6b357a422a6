package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Play Billing's SkuDetails (see BillingClient): a product read from its JSON. */
public class SkuDetails {
    private final JSONObject json;

    /** For example {"productId":"a.b.60gold","price":"$4.99","price_amount_micros":4990000,"price_currency_code":"USD"}. */
    public SkuDetails(String originalJson) throws JSONException {
        json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}

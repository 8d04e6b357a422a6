package com.android.billingclient.api;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Play Store's billing service behind BillingClient. Its products and owned
 * purchases are empty until a test adds them. A purchase flow answers USER_CANCELED (unpaid)
 * unless a test's own payNextPurchase() lets the next one through, and ITEM_ALREADY_OWNED for an
 * owned product. Signatures are a hash of the JSON, not Google's RSA signatures.
 */
public final class PlayBillingService {
    static final BillingResult OK = new BillingResult(BillingClient.BillingResponseCode.OK, "");
    static final List<BillingClient> connected = new ArrayList<>();
    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static boolean payNext;
    private static String nextConsumeFailure;

    public static void reset() {
        connected.clear();
        products.clear();
        owned.clear();
        history.clear();
        payNext = false;
        nextConsumeFailure = null;
    }

    public static void addProduct(String skuDetailsJson) throws JSONException {
        products.add(new SkuDetails(skuDetailsJson));
    }

    public static Purchase addPurchase(String sku, boolean acknowledged) throws JSONException {
        int number = history.size() + 1;
        String json = String.format(Locale.ROOT,
                "{\"productId\":\"%s\",\"orderId\":\"GPA.%04d\",\"purchaseToken\":\"token-%d\",\"purchaseState\":%d,\"acknowledged\":%b}",
                sku, number, number, Purchase.PurchaseState.PURCHASED, acknowledged);
        Purchase purchase = new Purchase(json, Integer.toHexString(json.hashCode()));
        owned.add(purchase);
        history.add(purchase);
        return new Purchase(purchase);
    }

    public static void payNextPurchase() {
        payNext = true;
    }

    public static void failNextConsume(String debugMessage) {
        nextConsumeFailure = debugMessage;
    }

    /** What is owned now, as copies that keep this moment's state. */
    public static List<Purchase> owned() {
        List<Purchase> copies = new ArrayList<>();
        for (Purchase purchase : owned) {
            copies.add(new Purchase(purchase));
        }
        return copies;
    }

    /** Drops every client's connection, as when the Play Store app stops. */
    public static void disconnect() {
        List<BillingClient> clients = new ArrayList<>(connected);
        connected.clear();
        for (BillingClient client : clients) {
            client.ready = false;
            client.stateListener.onBillingServiceDisconnected();
        }
    }

    static List<SkuDetails> skuDetails(List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        return found;
    }

    static BillingResult buy(String sku, List<Purchase> bought) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            }
        }
        if (!payNext) {
            return new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled.");
        }
        payNext = false;
        try {
            bought.add(addPurchase(sku, false));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return OK;
    }

    static BillingResult acknowledge(String purchaseToken) {
        Purchase purchase = find(purchaseToken);
        if (purchase == null) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        }
        purchase.acknowledged = true;
        return OK;
    }

    static BillingResult consume(String purchaseToken) {
        if (nextConsumeFailure != null) {
            BillingResult failure = new BillingResult(BillingClient.BillingResponseCode.ERROR, nextConsumeFailure);
            nextConsumeFailure = null;
            return failure;
        }
        Purchase purchase = find(purchaseToken);
        if (purchase == null) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        }
        owned.remove(purchase);
        return OK;
    }

    /** Every purchase ever made, as it was made. */
    static List<PurchaseHistoryRecord> history() {
        // Returns every purchase, consumed ones and repeats of a product included; Play Billing
        // returns only the latest purchase of each product.
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : history) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        }
        return records;
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}

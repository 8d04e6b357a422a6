package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient, whose real library needs the Play Store's billing
 * service on a device. It asks PlayBillingService, the stand-in for that service, when called,
 * and answers on the main thread, as the real client does.
 */
public class BillingClient {
    /**
     * Holds only six of Play Billing's response codes, with the same values.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    BillingClientStateListener stateListener;
    boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The stand-in's purchases are never pending. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Always reports OK here; Play Billing can report a failed setup, such as billing unavailable.
     */
    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        mainThread.post(() -> {
            ready = true;
            PlayBillingService.connected.add(this);
            listener.onBillingSetupFinished(PlayBillingService.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Unlike a lost connection, this does not call onBillingServiceDisconnected. */
    public void endConnection() {
        ready = false;
        PlayBillingService.connected.remove(this);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = PlayBillingService.skuDetails(params.skus);
        mainThread.post(() -> listener.onSkuDetailsResponse(PlayBillingService.OK, found));
    }

    /** The purchase's outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase screen and ignores the activity, unlike Play Billing.
        List<Purchase> bought = new ArrayList<>();
        BillingResult result = PlayBillingService.buy(params.skuDetails.getSku(), bought);
        mainThread.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought));
        return PlayBillingService.OK;
    }

    /**
     * skuType is ignored and every owned purchase is returned; Play Billing returns only those of
     * that type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned = PlayBillingService.owned();
        mainThread.post(() -> listener.onQueryPurchasesResponse(PlayBillingService.OK, owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = PlayBillingService.acknowledge(params.purchaseToken);
        mainThread.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = PlayBillingService.consume(params.purchaseToken);
        mainThread.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = PlayBillingService.history();
        mainThread.post(() -> listener.onPurchaseHistoryResponse(PlayBillingService.OK, records));
    }
}

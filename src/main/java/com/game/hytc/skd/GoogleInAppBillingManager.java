/*
 * Wraps the Google Play Billing client as one shared instance that connects to Play, fetches
 * details for a fixed set of in-app products and launches purchases for the game's pay indices.
 * initBillingClient must run first, because it stores the activity, creates the Handler and the
 * product list, and starts the connection. The setup callback of that connection reprocesses owned
 * purchases and loads product details. A newly purchased item is URL-encoded with its signature
 * and queued to the game's GL thread for verification, then acknowledged; an item already
 * acknowledged is consumed when it is seen again, so it can be bought again. connectStatus and the
 * static pay fields are shared between the billing callbacks and the game-facing calls.
 */
package com.game.hytc.skd;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GoogleInAppBillingManager {
    /**
     * Null until initBillingClient runs; every billing request goes through this client.
     */
    BillingClient mBillingClient;

    private final static String TAG = "googlePlay_App";
    static GoogleInAppBillingManager instance;
    Activity baseActivity;


    private static String productIdPrefix =  Constants.getPackageName();

    List<String> productIds;
    List<SkuDetails> productDetailsList;
    /**
     * Set true when connection setup finishes, whatever its response code, and never reset in this
     * class; gameToPay uses it to choose between launching the Play flow and posting runnableUi.
     */
    private static boolean iap_is_ok = false;
    /**
     * Bound to the looper of the thread that calls initBillingClient; runnableUi and the
     * five-second consume retry run there.
     */
    private static Handler handler=null;


    /**
     * -1 means disconnected or not yet connected and 0 means setup returned OK; methods that see
     * -1 call startConnection.
     */
    int connectStatus = -1;
    //------------------game pay param
    static int payChannelisOpen = 0; //0 pay channel is close 1 is open

    /**
     * Lazily created under the class lock, so concurrent first calls get the same object; its
     * fields stay null until initBillingClient runs.
     */
    public static synchronized GoogleInAppBillingManager getInstance() {
        if (instance == null) {
            instance = new GoogleInAppBillingManager();
        }
        return instance;
    }
    public void initBillingClient(final AppActivity activity){
        baseActivity = activity;
        handler=new Handler();
        productDetailsList = new ArrayList<>();
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // Purchases are processed only for OK with a non-null list; response codes
                        // not handled below are ignored.
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Pending and other states are skipped here and left for a later
                                // update or for queryPurchases.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    System.out.println("getPurchaseState----------服务器验证");
                                    // A new purchase is sent to the game for verification and then
                                    // acknowledged, while an already acknowledged one is consumed
                                    // instead, so each item passes through both steps across two
                                    // sightings.
                                    if (!purchase.isAcknowledged()) {
                                        verifyPayment(purchase);
                                        acknowledgePurchase(purchase);
                                    } else {
                                        consume(purchase.getPurchaseToken());
                                    }
                                }
                            }
                        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                            complain(Constants.getGooglePayString("google_play_purchase_failure"));
                            removePayTouchListenerJava(gamePayIdx);
                        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // The account still holds the item, so owned purchases are
                            // reprocessed; consuming them lets the player buy it again.
                            queryPurchases();
                        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            connectStatus = -1;
                            startConnection();
                        }
                    }
                })
                .enablePendingPurchases()
                .build();

        startConnection();

    }

    public void startConnection(){
        mBillingClient.startConnection(new BillingClientStateListener() {
            //谷歌服务连接成功后，
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                //标记为已经启动了了。
                iap_is_ok = true;
                // connectStatus becomes 0 only on OK; on any other code it keeps its old value,
                // although iap_is_ok was still set.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    connectStatus = 0;
                    // Processes purchases that were left unacknowledged or unconsumed.
                    queryPurchases();
                }
                // After connectStatus is set, so that getProductList starts no second connection.
                //查询商品列表。
                if (productIds == null){
                    getProductList();
                }
            }
            //谷歌服务被断开后。
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                connectStatus = -1;
                // Reconnects at once, with no delay and no retry limit.
                startConnection();
            }
        });
    }

    /**
     * Rebuilds the twelve product IDs and asks Play for their details; the result replaces
     * productDetailsList only when the callback runs, so callers see the new list later.
     */
    public void getProductList(){
        // Created before the connection check so that the setup callback, which tests productIds
        // for null, does not call this method again.
        if (productIds ==  null)
            productIds=new ArrayList<>();
        if (connectStatus == -1){
            // The query below is sent without waiting for this connection to finish.
            startConnection();
        }
        productIds.clear();
        //添加所有商品的ID
        productIds.add(String.format("%s.60gold", productIdPrefix));
        productIds.add(String.format("%s.300gold", productIdPrefix));
        productIds.add(String.format("%s.500gold", productIdPrefix));
        productIds.add(String.format("%s.1000gold", productIdPrefix));
        productIds.add(String.format("%s.3280gold", productIdPrefix));
        productIds.add(String.format("%s.6480gold", productIdPrefix));
        productIds.add(String.format("%s.75000silver", productIdPrefix));
        productIds.add(String.format("%s.10tlz", productIdPrefix));
        productIds.add(String.format("%s.czdlb", productIdPrefix));
        productIds.add(String.format("%s.hhdlb", productIdPrefix));
        productIds.add(String.format("%s.yklb", productIdPrefix));
        productIds.add(String.format("%s.zgdlb", productIdPrefix));

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();//创建一个SkuDetailsParams对象
        // Only one-time in-app products are queried, the same INAPP type used by the purchase
        // queries.
        builder.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);//设置所有想要的商品sku集合
        //异步查询已定义的商品列表
        mBillingClient.querySkuDetailsAsync(
                builder.build(),
                //此处设置回调结果监听
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            // A failed result, or an OK result with a null list, keeps the
                            // previous list.
                            productDetailsList = skuDetailsList;
                        }else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            connectStatus = -1;
                            startConnection();
                        }
                    }
                }
        );
    }


    static int gamePayRmb;
    static int gamePayIdx;
    static String orderId;
    static int payType;

    /**
     * Entry point for a game purchase: it stores the order in static fields that the callbacks
     * read later, then launches the Play flow for the SKU of pay_idx.
     */
    public void gameToPay(int rmb, int pay_idx,String order,int PayType, int paySucCloseThread)
    {
        // Stored in hundredths, e.g. rmb 6 becomes 600.
        gamePayRmb = rmb*100;
        gamePayIdx = pay_idx;
        orderId = order;
        // Read whenever any purchase is reported, including purchases reprocessed by
        // queryPurchases, so the type of the latest order is the one passed on.
        payType = PayType;
        payChannelisOpen = 1;

        if (connectStatus == -1){
            startConnection();
        }

        // initBillingClient creates this list and it is only ever replaced with non-null lists, so
        // after init this branch is taken; an empty list launches nothing.
        if(productDetailsList != null) {
            if (iap_is_ok){
                for (SkuDetails skuDetails : productDetailsList) {
                    String sku = skuDetails.getSku();
                    // An unknown pay_idx yields an empty string, which matches no SKU, so no flow
                    // starts and no message is shown.
                    if (getPayGoodsId(pay_idx).equals(sku)) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();

                        mBillingClient.launchBillingFlow(baseActivity, billingFlowParams);
                    }
                }
            }else{
                // Posting through the Handler makes runnableUi run on the Handler's thread instead
                // of this worker thread.
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();
            }
        }else{
            getProductList();
        }
    }

    /**
     * Runs when billing setup has not finished. It closes the game's pay UI, then either shows a
     * notice or sends the player to the game's URL payment, depending on payChannelisOpen, which
     * gameToPay sets to 1 before posting this.
     */
    Runnable runnableUi=new  Runnable(){
        @Override
        public void run() {
            removePayTouchListenerJava(gamePayIdx);
            if (payChannelisOpen == 0) {
                showMessage(LanguageUtil.getString("tip"),
                            LanguageUtil.getString("payment_confirm")
                        );
            } else {
                GameJ2C.openPayWithUrl();
            }
        }
    };

    /**
     * Hands the signed purchase to the game for checking and closes the pay UI for the most
     * recently requested pay index; purchases found by queryPurchases use that same index.
     */
    private void verifyPayment(Purchase purchase){
        gameAndroidPayCallBackJava(
                purchase.getOriginalJson(),
                purchase.getSignature()
        );
        removePayTouchListenerJava(gamePayIdx);
    }

    /**
     * Reprocesses every owned in-app purchase in the PURCHASED state, in the same way as
     * onPurchasesUpdated.
     */
    private void queryPurchases() {
        //检查已购但尚未确认或消耗的订单。
        if (connectStatus == -1){
            // Returns without querying; once setup returns OK, the setup callback runs this method
            // again.
            startConnection();
            return;
        }
        if (mBillingClient == null || !mBillingClient.isReady()) {
            // not initialized yet
            return;
        }
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The response code is not checked; only a null list is skipped.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Purchase purchase = list.get(i);
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                            if (!purchase.isAcknowledged()) {
                                verifyPayment(purchase);
                                acknowledgePurchase(purchase);
                            }else{
                                consume(purchase.getPurchaseToken());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The result is only logged and a failure is not retried here; the purchase shows up as
     * unacknowledged again on the next query.
     */
    private void acknowledgePurchase(final Purchase purchase){

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG,"Acknowledge purchase success");

                }else{
                    Log.i(TAG,"Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\n"+"errorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        mBillingClient.acknowledgePurchase(params, listener);

    }

    /**
     * Consumes a purchase token so the item can be bought again; when not connected it starts a
     * reconnect and returns without consuming.
     */
    public void consume(String purchaseToken){
        if (connectStatus == -1){
            startConnection();
            return;
        }
        if (mBillingClient == null || !mBillingClient.isReady()) {
            // not initialized yet
            return;
        }
        ConsumeParams consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {//消耗成功~~
                    Log.i(TAG,"onConsumeResponse,code=BillingResponseCode.OK");
                } else if (billingResult.getDebugMessage().contains("Server error, please try again")) {
                    Log.i(TAG,"onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                    // The retry runs on the Handler's thread after 5000 ms and walks the whole
                    // purchase history again, instead of retrying just this token.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    queryAndConsumePurchase();
                                }
                            },
                            5000 // 延迟 5 秒后重新查询并消耗
                    );
                }else{
                    Log.i(TAG,"onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                }
            }
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Rebuilds Purchase objects from history records, then acknowledges and consumes each one in
     * the PURCHASED state; unlike queryPurchases, it does not send them to the game for
     * verification.
     */
    private void queryAndConsumePurchase() {
        // Query the purchase history to get the list of purchases
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
                    // Iterate through the purchases and consume them by their Sku values.
                    for (PurchaseHistoryRecord record : purchaseHistoryRecords) {

                        try {
                            // The constructor parses the record's JSON, and a parse failure skips
                            // only that record.
                            Purchase purchase = new Purchase(record.getOriginalJson(),record.getSignature());

                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged()) {
                                    acknowledgePurchase(purchase);
                                }
                                // Create a ConsumeParams object using the purchase token.
                                consume(purchase.getPurchaseToken());
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void onDestroy(){
        // endConnection is called only for a ready client, so calling this before
        // initBillingClient does nothing.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    void alert(String message) {
        // The OK button has a null listener, so it only dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(baseActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    private void showMessage(String title, String content) {

        new AlertDialog.Builder(baseActivity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(LanguageUtil.getString("confirm"), null)
                .show();
    }


    /**
     * queueEvent runs the game call on the Cocos2d-x GL thread, the thread that owns the engine.
     */
    public static void gameAndroidPayCallBackJava(final String _signData, final String _signature) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                String des = null;
                try
                {
                    // JSON and signature are joined with || before encoding, e.g. JSON {"a":1}
                    // with signature xyz gives %7B%22a%22%3A1%7D%7C%7Cxyz; if encoding throws, des
                    // stays null and null is passed on.
                    des = URLEncoder.encode(_signData + "||" + _signature, "utf-8");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                GameJ2C.inserPLog(des, payType);
            }
        });

    }


    /**
     * Queued on the same GL thread as the payment report, so it runs after a report queued just
     * before it.
     */
    public static void removePayTouchListenerJava(final int pay_idx)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
            public void run(){
                GameJ2C.closePayUI(pay_idx);
            }
        });
    }

    /**
     * Maps a pay index to its product ID: 0 and 100 share 300gold, 40 and 110 share 75000silver,
     * and any other unlisted index gives an empty string; e.g. 31 returns the prefix plus
     * .6480gold.
     */
    public static String getPayGoodsId(int pay_idx) {
        if (pay_idx == 50) {
            return String.format("%s.60gold", productIdPrefix);
        } else if(pay_idx == 0|| pay_idx == 100){
            return String.format("%s.300gold", productIdPrefix);
        } else if(pay_idx == 10){
            return String.format("%s.500gold", productIdPrefix);
        } else if(pay_idx == 20){
            return String.format("%s.1000gold", productIdPrefix);
        } else if (pay_idx == 30) {
            return String.format("%s.3280gold", productIdPrefix);
        } else if (pay_idx == 31) {
            return String.format("%s.6480gold", productIdPrefix);
        } else if (pay_idx == 40 || pay_idx == 110) {
            return String.format("%s.75000silver", productIdPrefix);
        } else if (pay_idx == 60) {
            return String.format("%s.10tlz", productIdPrefix);
        } else if (pay_idx == 70) {
            return String.format("%s.czdlb", productIdPrefix);
        } else if (pay_idx == 80) {
            return String.format("%s.hhdlb", productIdPrefix);
        } else if (pay_idx == 81) {
            return String.format("%s.yklb", productIdPrefix);
        } else if (pay_idx == 82) {
            return String.format("%s.zgdlb", productIdPrefix);
        }
        else
        {
            return "";
        }
    }


    /**
     * Returns Play's formatted price for pay_idx, or an empty string when the SKU is unknown or
     * the details are not loaded yet.
     */
    public String getPricebyIdx(int pay_idx){
        String msku = getPayGoodsId(pay_idx);
        // The refresh is asynchronous, so this call still sees the empty list and returns the
        // fallback; only later calls get prices.
        if (productDetailsList.isEmpty()){
            getProductList();
        }
        for (int i = 0; i < productDetailsList.size(); i++) {
            SkuDetails skuDetails = productDetailsList.get(i);
            if(skuDetails.getSku().equals(msku)){
                return skuDetails.getPrice();
            }
        }
        return "";
    }

    public double getRecordPriceAmount(int pay_idx){
        String msku = getPayGoodsId(pay_idx);
        if (productDetailsList.isEmpty()){
            getProductList();
        }
        for (int i = 0; i < productDetailsList.size(); i++) {
            SkuDetails skuDetails = productDetailsList.get(i);
            if(skuDetails.getSku().equals(msku)){
                // Converts micros to whole currency units, e.g. 1990000 micros gives 1.99.
                return (double)skuDetails.getPriceAmountMicros()/1000000;
            }
        }
        return 0.00;
    }

    public String getRecordPriceStringAmount(int pay_idx){
        String msku = getPayGoodsId(pay_idx);
        if (productDetailsList.isEmpty()){
            getProductList();
        }
        for (int i = 0; i < productDetailsList.size(); i++) {
            SkuDetails skuDetails = productDetailsList.get(i);
            if(skuDetails.getSku().equals(msku)){

                // Formats to two decimals in the default locale, e.g. 6490000 micros gives 6.49,
                // though some locales use a comma as the separator.
                return String.format("%.2f", (double)skuDetails.getPriceAmountMicros()/1000000);
            }
        }
        return "";
    }

    public String getRecordCurrency(int pay_idx){
        String msku = getPayGoodsId(pay_idx);
        if (productDetailsList.isEmpty()){
            getProductList();
        }
        for (int i = 0; i < productDetailsList.size(); i++) {
            SkuDetails skuDetails = productDetailsList.get(i);
            if(skuDetails.getSku().equals(msku)){
                // ISO 4217 currency code of the price, e.g. USD.
                return skuDetails.getPriceCurrencyCode();
            }
        }
        return "";
    }
}

/*
 * Runs AppActivity through AppTestBase.start() and checks each job end to end. PlayBillingService
 * is filled before start(), because start() already answers the product and leftover-purchase
 * queries. What reached the game is read in order from ShadowGameJ2C.received. Purchases from
 * owned() are copies of that moment, so their acknowledged flag shows the state at the time they
 * were taken.
 */
package com.game.hytc.skd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayBillingService;
import com.android.billingclient.api.Purchase;
import com.vungle.publisher.VunglePub;

import org.junit.Test;

import java.util.HashSet;

/** One test a job, each from AppActivity's start as the game runs it. */
public class AppActivityTest extends AppTestBase {

    @Test
    public void startSetsUpBillingUnityAndVungleAndPassesTheLifecycleOn() {
        GoogleInAppBillingManager billing = start();
        assertTrue(billing.mBillingClient.isReady());
        // A HashSet counts distinct ids, so this needs 12 different product ids whatever repeats
        // the list holds.
        assertEquals(12, new HashSet<>(billing.productIds).size());
        assertTrue(UnityAdsUtil.getVideoAvailable());
        assertTrue(VungleUtil.isVungleInitSucc);
        controller.pause();
        assertTrue(VunglePub.getInstance().isPaused());
        controller.resume();
        assertFalse(VunglePub.getInstance().isPaused());
        // destroy() reaches the manager's onDestroy through AppActivity, after which the client
        // must no longer be ready.
        controller.pause().stop().destroy();
        assertFalse(billing.mBillingClient.isReady());
    }

    @Test
    public void billingLoadsTheProductsAndConnectsAgainWhenTheConnectionIsLost() throws Exception {
        PlayBillingService.addProduct(product(SKU_60GOLD, "$4.99", 4990000, "USD"));
        GoogleInAppBillingManager billing = start();
        assertEquals(SKU_60GOLD, billing.productDetailsList.get(0).getSku());
        // disconnect() clears ready and calls onBillingServiceDisconnected; ready comes back only
        // after idle() runs the posted setup, so a reconnection must have begun.
        PlayBillingService.disconnect();
        assertFalse(billing.mBillingClient.isReady());
        idle();
        assertTrue(billing.mBillingClient.isReady());
    }

    @Test
    public void shopPricesComeFromTheProductOfThePayIndex() throws Exception {
        PlayBillingService.addProduct(product(SKU_60GOLD, "$4.99", 4990000, "USD"));
        PlayBillingService.addProduct(product("com.game.hytc.skd.6480gold", "€64,99", 64990000, "EUR"));
        PlayBillingService.addProduct(product("com.game.hytc.skd.300gold", "$0.99", 990000, "USD"));
        GoogleInAppBillingManager billing = start();
        // Index 50 maps to 60gold, 31 to 6480gold, and both 0 and 100 to 300gold. Amounts follow
        // the micros: 4990000 / 1,000,000 = 4.99, and 64990000 gives 64.99 with a dot, though the
        // EUR price shows a comma.
        assertEquals("$4.99", billing.getPricebyIdx(50));
        assertEquals(4.99, billing.getRecordPriceAmount(50), 1e-9);
        assertEquals("4.99", billing.getRecordPriceStringAmount(50));
        assertEquals("USD", billing.getRecordCurrency(50));
        assertEquals("€64,99", billing.getPricebyIdx(31));
        assertEquals(64.99, billing.getRecordPriceAmount(31), 1e-9);
        assertEquals("64.99", billing.getRecordPriceStringAmount(31));
        assertEquals("EUR", billing.getRecordCurrency(31));
        assertEquals("$0.99", billing.getPricebyIdx(0));
        assertEquals("$0.99", billing.getPricebyIdx(100));
        // No added product answers index 99, so each getter gives an empty string or 0.
        assertEquals("", billing.getPricebyIdx(99));
        assertEquals(0.00, billing.getRecordPriceAmount(99), 0);
        assertEquals("", billing.getRecordPriceStringAmount(99));
        assertEquals("", billing.getRecordCurrency(99));
    }

    @Test
    public void aPaidPurchaseReachesTheGameAndIsAcknowledged() throws Exception {
        PlayBillingService.addProduct(product(SKU_60GOLD, "$4.99", 4990000, "USD"));
        GoogleInAppBillingManager billing = start();
        // Otherwise the service cancels the flow; this lets buy() record one new unacknowledged
        // purchase.
        PlayBillingService.payNextPurchase();
        billing.gameToPay(6, 50, "order-1", 3, 0);
        idle();
        // Taken after idle(), so the flag checked below proves the acknowledgement was already
        // done by then.
        Purchase bought = PlayBillingService.owned().get(0);
        assertTrue(bought.getOriginalJson().contains(SKU_60GOLD));
        // The signed purchase with payType 3 must come first, then closePayUI with the same index
        // 50.
        awaitReceived(inserPLog(bought, 3), "closePayUI(50)");
        assertTrue(bought.isAcknowledged());
    }

    @Test
    public void anUnacknowledgedLeftoverPurchaseReachesTheGameAtStartAndIsAcknowledged() throws Exception {
        PlayBillingService.addPurchase(SKU_60GOLD, false);
        start();
        Purchase leftover = PlayBillingService.owned().get(0);
        // Pay index and payType are the 0 that newProcess set, since no gameToPay ran.
        awaitReceived(inserPLog(leftover, 0), "closePayUI(0)");
        assertTrue(leftover.isAcknowledged());
    }

    @Test
    public void aCompletedUnityVideoRewardsTheGameOneSecondLater() throws Exception {
        start();
        assertTrue(UnityAdsUtil.getVideoAvailable());
        UnityAdsUtil.playVideoAd();
        assertTrue(ShadowGameJ2C.received.isEmpty());
        awaitReceived("videoAdReward()");
    }

    @Test
    public void aViewedVungleVideoPlaysOnTheUiThreadAndRewardsTheGameOneSecondLater() throws Exception {
        start();
        assertFalse(VungleUtil.getVideoAvailable());
        // Played from another thread, the video stays available until idle() runs the main-thread
        // task that plays it.
        VungleUtil.cacheVideoAd();
        assertTrue(VungleUtil.getVideoAvailable());
        Thread gameThread = new Thread(VungleUtil::playVungleVideoAd);
        gameThread.start();
        gameThread.join();
        assertTrue(VungleUtil.getVideoAvailable());
        idle();
        assertFalse(VungleUtil.getVideoAvailable());
        assertTrue(ShadowGameJ2C.received.isEmpty());
        awaitReceived("videoAdReward()");
    }

    @Test
    public void textsComeFromTheStringResources() {
        start();
        assertEquals("Tip", LanguageUtil.getString("tip"));
        assertEquals("Payment is not available yet, please try again later.", LanguageUtil.getString("payment_confirm"));
        assertEquals("OK", LanguageUtil.getString("confirm"));
        assertEquals("The Google Play purchase did not go through.", Constants.getGooglePayString("google_play_purchase_failure"));
    }
}

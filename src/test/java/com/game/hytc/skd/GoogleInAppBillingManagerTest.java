/*
 * Covers the purchase branches beyond the plain paid one: a cancelled flow, a product already
 * owned, paying before billing setup has finished, and acknowledged leftovers whose consume fails
 * once. Each test arranges PlayBillingService first, then drives the manager through start() and
 * gameToPay.
 */
package com.game.hytc.skd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayBillingService;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The branches of buying and of the leftover purchases that the game's shop rests on. */
public class GoogleInAppBillingManagerTest extends AppTestBase {

    @Test
    public void anUnpaidPurchaseShowsTheFailureAndClosesThePayUi() throws Exception {
        PlayBillingService.addProduct(product(SKU_60GOLD, "$4.99", 4990000, "USD"));
        // With no payNextPurchase the flow is cancelled. An alert shows the failure text after
        // "Error: ", the game gets closePayUI(50), and nothing is owned.
        start().gameToPay(6, 50, "order-1", 3, 0);
        idle();
        assertEquals("Error: The Google Play purchase did not go through.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        awaitReceived("closePayUI(50)");
        assertTrue(PlayBillingService.owned().isEmpty());
    }

    @Test
    public void anAlreadyOwnedProductIsQueriedAgainAndAcknowledged() throws Exception {
        PlayBillingService.addProduct(product(SKU_60GOLD, "$4.99", 4990000, "USD"));
        GoogleInAppBillingManager billing = start();
        // Added after start(), so it is not a leftover seen at startup. buy() answers
        // ITEM_ALREADY_OWNED, and the manager must then query owned purchases and pass this one on
        // as if just bought.
        PlayBillingService.addPurchase(SKU_60GOLD, false);
        billing.gameToPay(6, 50, "order-1", 3, 0);
        idle();
        Purchase owned = PlayBillingService.owned().get(0);
        awaitReceived(inserPLog(owned, 3), "closePayUI(50)");
        assertTrue(owned.isAcknowledged());
    }

    @Test
    public void payingBeforeSetupFinishedClosesThePayUiAndOpensUrlPayment() throws Exception {
        PlayBillingService.addProduct(product(SKU_60GOLD, "$4.99", 4990000, "USD"));
        GoogleInAppBillingManager billing = start();
        // Setting iap_is_ok back to false acts as if setup had not finished; the game then gets
        // closePayUI before openPayWithUrl.
        field(GoogleInAppBillingManager.class, "iap_is_ok").set(null, false);
        billing.gameToPay(6, 50, "order-1", 3, 0);
        awaitReceived("closePayUI(50)", "openPayWithUrl()");
    }

    @Test
    public void acknowledgedLeftoversAreConsumedAndAServerErrorIsRetriedFromTheHistoryFiveSecondsLater() throws Exception {
        // Acknowledged leftovers are consumed, not sent to the game. The first consume fails, and
        // the other purchase goes only at the retry, which is checked not to have run at 4900 ms
        // but to have run by 5000 ms.
        PlayBillingService.addPurchase(SKU_60GOLD, true);
        PlayBillingService.addPurchase("com.game.hytc.skd.300gold", true);
        PlayBillingService.failNextConsume("Server error, please try again");
        start();
        assertEquals(1, PlayBillingService.owned().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, PlayBillingService.owned().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(PlayBillingService.owned().isEmpty());
        assertTrue(ShadowGameJ2C.received.isEmpty());
    }
}

package com.game.hytc.skd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayBillingService;
import com.android.billingclient.api.Purchase;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;

/** Starts AppActivity as the game does, in what a new process of the game holds. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String SKU_60GOLD = "com.game.hytc.skd.60gold";
    ActivityController<AppActivity> controller;

    @Before
    public void newProcess() throws Exception {
        // Statics live on from test to test in one Robolectric sandbox.
        GoogleInAppBillingManager.instance = null;
        GoogleInAppBillingManager.gamePayIdx = 0;
        GoogleInAppBillingManager.payType = 0;
        field(GoogleInAppBillingManager.class, "iap_is_ok").set(null, false);
        field(UnityAds.class, "ready").set(null, false);
        VungleUtil.isVungleInitSucc = false;
        VungleUtil.isVungleAvailable = false;
        PlayBillingService.reset();
        ShadowGameJ2C.received.clear();
    }

    GoogleInAppBillingManager start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return GoogleInAppBillingManager.getInstance();
    }

    /** A product as the store lists it. */
    static String product(String sku, String price, long micros, String currency) {
        return String.format("{\"productId\":\"%s\",\"price\":\"%s\",\"price_amount_micros\":%d,\"price_currency_code\":\"%s\"}",
                sku, price, micros, currency);
    }

    /** The call by which the game receives a purchase. */
    static String inserPLog(Purchase purchase, int payType) throws Exception {
        return "inserPLog(" + URLEncoder.encode(purchase.getOriginalJson() + "||" + purchase.getSignature(), "utf-8") + ", " + payType + ")";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 5 s, running the main thread's tasks, for the game to have received these calls. */
    static void awaitReceived(String... calls) throws InterruptedException {
        for (int i = 0; i < 50 && !ShadowGameJ2C.received.equals(Arrays.asList(calls)); i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(calls), ShadowGameJ2C.received);
    }

    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

package com.game.hytc.skd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vungle.publisher.VunglePub;

import org.junit.Test;

import java.util.HashSet;

/** One test a job, each from AppActivity's start as the game runs it. */
public class AppActivityTest extends AppTestBase {

    @Test
    public void startSetsUpBillingUnityAndVungleAndPassesTheLifecycleOn() {
        GoogleInAppBillingManager billing = start();
        assertTrue(billing.mBillingClient.isReady());
        assertEquals(12, new HashSet<>(billing.productIds).size());
        assertTrue(UnityAdsUtil.getVideoAvailable());
        assertTrue(VungleUtil.isVungleInitSucc);
        controller.pause();
        assertTrue(VunglePub.getInstance().isPaused());
        controller.resume();
        assertFalse(VunglePub.getInstance().isPaused());
        controller.pause().stop().destroy();
        assertFalse(billing.mBillingClient.isReady());
    }
}

/*
 * Checks the rewarded-video paths that must not reward the game. It drives the Unity and Vungle
 * listeners directly after start() and then reads ShadowGameJ2C.received.
 */
package com.game.hytc.skd;

import static org.junit.Assert.assertFalse;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;

/** The rewarded videos' branches that give the game nothing. */
public class VideoAdTest extends AppTestBase {

    @Test
    public void aSkippedOrFailedUnityVideoGivesNoReward() throws Exception {
        start();
        // Read by reflection from UnityAdsUtil's static field, so the calls below reach the same
        // code the SDK would call.
        IUnityAdsListener listener = (IUnityAdsListener) field(UnityAdsUtil.class, "uAdListener").get(null);
        listener.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        listener.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.ERROR);
        Thread.sleep(1500);
        awaitReceived();
    }

    @Test
    public void vungleRewardsOnlyAViewedOrClickedAdAndNothingAfterTheActivityIsDestroyed() throws Exception {
        start();
        // The end with both flags false gives nothing. The one with the last flag true gives the
        // single expected reward, and the play after destroy() adds none.
        VungleUtil.adListener.onAdEnd(VungleUtil.placementIdForLevel, false, false);
        VungleUtil.adListener.onAdEnd(VungleUtil.placementIdForLevel, false, true);
        VungleUtil.cacheVideoAd();
        controller.pause().stop().destroy();
        VungleUtil.playVungleVideoAd();
        Thread.sleep(1500);
        awaitReceived("videoAdReward()");
    }

    @Test
    public void vungleLoadsNothingBeforeInitSucceeded() {
        start();
        // Clearing the flag after start() makes cacheVideoAd load nothing.
        VungleUtil.isVungleInitSucc = false;
        VungleUtil.cacheVideoAd();
        assertFalse(VungleUtil.getVideoAvailable());
    }
}

/*
 * Initializes Unity Ads with one listener and plays rewarded videos, paying the game its reward
 * only when a video finishes completely. initSDK must run first, because it stores the activity
 * that playVideoAd shows ads on and builds the listener passed to the SDK.
 */
package com.game.hytc.skd;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Timer;
import java.util.TimerTask;

public class UnityAdsUtil{

    static String gameId = "YOUR_UNITY_GAME_ID";
    static final String placementIdForLevel = "rewardedVideo";

    private static IUnityAdsListener uAdListener;
    private static AppActivity instance = null;

    public static void initSDK(AppActivity instance){
        UnityAdsUtil.instance = instance;
        // The listener is built before initialize so that a non-null listener is registered.
        addAdListener();
        UnityAds.initialize(UnityAdsUtil.instance, gameId, uAdListener);
    }

    public static void addAdListener() {
        uAdListener = new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String placementId) {
                    }
                    @Override
                    public void onUnityAdsStart(String placementId) {
                    }
                    @Override
                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                        // Skipped or failed videos give no reward.
                        if (finishState == UnityAds.FinishState.COMPLETED) {
                            videoADCallback();
                        }
                    }
                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            }
        };
    }

    public static boolean getVideoAvailable(){
        return UnityAds.isReady();
    }

    public static void playVideoAd(){
        // When no ad is ready, nothing is shown and the game gets no callback.
        if(UnityAds.isReady()){
            UnityAds.show(instance);
        }
    }

    static public void cacheVideoAd(){
    }
    public static void videoADCallback() {
        // The reward reaches the game one second later on a new Timer thread, one Timer per call, ended after it.
        final Timer timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            public void run() {
                GameJ2C.videoAdReward();
                System.out.println(" =======================  add coin");
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 1000);
    }

}

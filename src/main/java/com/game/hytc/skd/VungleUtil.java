/*
 * Drives Vungle rewarded video for one placement through static state. initSDK starts the SDK and
 * registers an event listener, VungleInitCallback marks init success, and the listener keeps
 * isVungleAvailable in step with what the SDK reports. cacheVideoAd requests an ad only while none
 * is available, and playVungleVideoAd plays it on the UI thread. A successful view or an app
 * download intent pays the game a reward one second later.
 */
package com.game.hytc.skd;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import java.util.Timer;
import java.util.TimerTask;

public class VungleUtil{

    final static VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Read from Constants when the class loads, before initSDK runs.
     */
    static String app_id = Constants.getVungleInfo().getApp_id();
    static String placementIdForLevel = Constants.getVungleInfo().getPlacementIdForLevel();
    final static AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();

    static VungleAdEventListener adListener = null;
    /**
     * Written by VungleInitCallback on success and never cleared in this class.
     */
    static boolean isVungleInitSucc = false;
    /**
     * Only the availability listener writes this, so it stays false until the SDK reports an ad.
     */
    static boolean isVungleAvailable = false;
    private static AppActivity instance = null;

    static public void initSDK(AppActivity activity){
        instance = activity;
        // Only this placement is passed to init, the same one that is later loaded and played.
        vunglePub.init(activity, app_id, new String[]{placementIdForLevel}, new VungleInitCallback());
        addAdListener();
    }

    static public void addAdListener() {
        adListener = new VungleAdEventListener() {
            @Override
            public void onAdEnd(final String placementReferenceId, final boolean wasSuccessViewed, final boolean appDownloadIntentInitiated) {
                System.out.println("Vungle ======================= AD 播放结束，加金砖。");
                // A download intent earns the reward even if the video was not fully viewed.
                if(wasSuccessViewed||appDownloadIntentInitiated){
                    vungleVideoADCallback();
                }
            }

            @Override
            public void onAdStart(final String placementReferenceId) {
                System.out.println("Vungle ======================= AD play start");
            }

            @Override
            public void onUnableToPlayAd(final String placementReferenceId, final String reason) {
                System.out.println("Vungle ======================= AD 不能播放广告");
            }

            @Override
            public void onAdAvailabilityUpdate(final String placementReferenceId, final boolean isAdAvailable) {
                System.out.println("Vungle ======================= AD Availability");
                isVungleAvailable = isAdAvailable;
            }
        };
        // Replaces any listeners registered earlier, so repeated initSDK calls leave just one.
        vunglePub.clearAndSetEventListeners(adListener);

    }

    /**
     * Passes the host activity's pause and resume on to the SDK.
     */
    static public void onPause(){
        vunglePub.onPause();
    }

    static public void onResume(){
        vunglePub.onResume();
    }

    /**
     * After the listeners are removed, no availability updates or rewards arrive.
     */
    static public void onDestroy(){
        // unregister
        vunglePub.clearEventListeners();
    }

    static public void cacheVideoAd(){
        // Loads only after init has succeeded and while no ad is already available.
        if(!isVungleAvailable&&isVungleInitSucc){
            vunglePub.loadAd(placementIdForLevel);
        }

    }

    static public boolean getVideoAvailable(){
        return isVungleAvailable;
    }

    static public void playVungleVideoAd(){
        System.out.println("Vungle =======================  AD play");
        // instance is set by initSDK. The flags are checked again on the UI thread, and when
        // either fails nothing plays and no callback reaches the game.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isVungleAvailable&&isVungleInitSucc){
                    vunglePub.playAd(placementIdForLevel, globalAdConfig);
                }
            }
        });
    }

    public static void vungleVideoADCallback() {
        // The reward reaches the game one second later on a new Timer thread, ended after it.
        final Timer timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            public void run() {
                GameJ2C.videoAdReward();
                System.out.println("Vungle =======================  add coin");
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 1000);
    }

}

package com.game.hytc.skd;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The engine shows the game; this sets up Play Billing, Unity Ads and Vungle
 * and passes the lifecycle on to them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleInAppBillingManager.getInstance().initBillingClient(this);
        UnityAdsUtil.initSDK(this);
        VungleUtil.initSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VungleUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VungleUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        VungleUtil.onDestroy();
        GoogleInAppBillingManager.getInstance().onDestroy();
        super.onDestroy();
    }
}

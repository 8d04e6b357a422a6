/*
 * Receives the Vungle SDK's initialization result: success sets the flag that VungleUtil checks
 * before loading or playing an ad, and failure is only printed.
 */
package com.game.hytc.skd;

import com.vungle.publisher.VungleInitListener;

final class VungleInitCallback implements VungleInitListener {

    @Override
    public void onSuccess() {
        System.out.println("Vungle ======================= init success");
        VungleUtil.isVungleInitSucc = true;
    }

    @Override
    public void onFailure(Throwable e) {
        System.out.println("Vungle ======================= init Failed");
    }
}

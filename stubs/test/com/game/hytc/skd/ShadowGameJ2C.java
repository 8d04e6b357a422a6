package com.game.hytc.skd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's C++ side behind GameJ2C's native methods, registered in
 * robolectric.properties: it records each call with its arguments, in order, and prints it.
 */
@Implements(GameJ2C.class)
public class ShadowGameJ2C {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void openPayWithUrl() {
        receive("openPayWithUrl()");
    }

    @Implementation
    protected static void inserPLog(String data, int payType) {
        receive("inserPLog(" + data + ", " + payType + ")");
    }

    @Implementation
    protected static void closePayUI(int payIdx) {
        receive("closePayUI(" + payIdx + ")");
    }

    @Implementation
    protected static void videoAdReward() {
        receive("videoAdReward()");
    }

    private static void receive(String call) {
        System.out.println("game received " + call);
        received.add(call);
    }
}

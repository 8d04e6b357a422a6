package com.game.hytc.skd;

/**
 * Calls into the game's C++ side, implemented by the engine's native library.
 */
public class GameJ2C {
    public static native void openPayWithUrl();

    /** data is the URL-encoded "json||signature" of a purchase. */
    public static native void inserPLog(String data, int payType);

    public static native void closePayUI(int payIdx);

    public static native void videoAdReward();
}

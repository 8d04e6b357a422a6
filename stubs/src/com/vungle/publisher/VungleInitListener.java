package com.vungle.publisher;

/** Stand-in for the Vungle publisher SDK's init listener (see VunglePub). */
public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable e);
}

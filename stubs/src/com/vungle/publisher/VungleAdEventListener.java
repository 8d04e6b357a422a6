package com.vungle.publisher;

/** Stand-in for the Vungle publisher SDK's ad event listener (see VunglePub). */
public interface VungleAdEventListener {
    void onAdEnd(String placementReferenceId, boolean wasSuccessViewed, boolean appDownloadIntentInitiated);

    void onAdStart(String placementReferenceId);

    void onUnableToPlayAd(String placementReferenceId, String reason);

    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
}

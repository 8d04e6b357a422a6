package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Vungle publisher SDK, an ad service that cannot be reached here. init reports
 * success; loadAd reports the placement available; playAd reports the start, the placement no
 * longer available and an end that was fully viewed, to the listeners set at that time.
 */
public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private final AdConfig globalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private boolean paused;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placementReferenceIds, VungleInitListener listener) {
        listener.onSuccess();
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void clearAndSetEventListeners(VungleAdEventListener... adListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(adListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void loadAd(String placementReferenceId) {
        for (VungleAdEventListener listener : listeners) {
            listener.onAdAvailabilityUpdate(placementReferenceId, true);
        }
    }

    public void playAd(String placementReferenceId, AdConfig config) {
        for (VungleAdEventListener listener : listeners) {
            listener.onAdStart(placementReferenceId);
            listener.onAdAvailabilityUpdate(placementReferenceId, false);
            listener.onAdEnd(placementReferenceId, true, false);
        }
    }
}

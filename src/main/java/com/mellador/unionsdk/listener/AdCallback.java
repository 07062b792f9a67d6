/*
 * AdManager wraps this callback so that onLoadFailed reaches the app only after every platform has
 * failed; the other three methods pass through unchanged.
 */
package com.mellador.unionsdk.listener;

import com.mellador.unionsdk.model.Platform;

/**
 * Hears the loads and shows of one ad position.
 */
public interface AdCallback {
    void onLoaded(Platform platform, boolean cached);

    void onLoadFailed(Platform platform);

    /**
     * The user closed the ad (dislike or close button).
     */
    void onDismissed();

    /**
     * A shown interstitial or reward video closed.
     */
    void onClose(String posId, String posName);
}

/*
 * Receives AdEvent values, which Utils.dispatchEvent posts on the main thread.
 */
package com.mellador.unionsdk.listener;

import com.mellador.unionsdk.utils.AdEvent;

/**
 * The app's listener for ad events.
 */
public interface AdEventListener {
    void onAdEvent(AdEvent event);
}

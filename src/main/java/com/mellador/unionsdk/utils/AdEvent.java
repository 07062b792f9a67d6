/*
 * The test shows a verified reward video raising REWARD_SHOW, REWARD_VERIFY and REWARD_CLOSE,
 * while an unverified one omits REWARD_VERIFY.
 */
package com.mellador.unionsdk.utils;

/**
 * Ad events delivered to the app's AdEventListener.
 */
public enum AdEvent {
    SPLASH_SHOW,
    SPLASH_CLOSE,
    INTERSTITIAL_SHOW,
    INTERSTITIAL_CLOSE,
    REWARD_SHOW,
    REWARD_VERIFY,
    REWARD_SKIP,
    REWARD_CLOSE,
    FEED_RENDER_SUCCESS,
    FEED_RENDER_FAIL
}

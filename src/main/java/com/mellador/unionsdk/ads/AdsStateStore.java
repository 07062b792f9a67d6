/*
 * Singleton with two flags written and read by the adapters. The base adapter sets bannerShowing
 * when a banner shows and clears it when a banner fails or is hidden.
 */
package com.mellador.unionsdk.ads;

/**
 * Ad state shared by the adapters: whether a banner shows, and whether the last dislike was on a
 * feed ad.
 */
public class AdsStateStore {
    private static final AdsStateStore instance = new AdsStateStore();

    private boolean bannerShowing;
    private boolean dislikedFromFeed;

    public static AdsStateStore getInstance() {
        return instance;
    }

    public boolean isBannerShowing() {
        return bannerShowing;
    }

    public void setBannerShowing(boolean bannerShowing) {
        this.bannerShowing = bannerShowing;
    }

    public boolean isDislikedFromFeed() {
        return dislikedFromFeed;
    }

    public void setDislikedFromFeed(boolean dislikedFromFeed) {
        this.dislikedFromFeed = dislikedFromFeed;
    }
}

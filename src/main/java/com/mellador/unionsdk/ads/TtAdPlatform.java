/*
 * Extends CsjAdManager with show and hide logic for banner, splash, reward video, interstitial and
 * feed ads, using its cache, containers and listener fields. Banner and feed each hold one express
 * ad, bannerAd or renderedAd. A show either renders a cached ad or, if one is held, makes its
 * container visible and reports onAdShown at once. A hide with clean releases and destroys the
 * held ad, while a hide without clean only hides the container. showFeed saves its position so the
 * layoutFeedView override places a newly loaded feed view there.
 */
package com.mellador.unionsdk.ads;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mellador.unionsdk.listener.AdCallback;
import com.mellador.unionsdk.utils.EventTracker;
import com.mellador.unionsdk.utils.Utils;

public class TtAdPlatform extends CsjAdManager {
    /**
     * Width and height arguments from the first showFeed, used as x and y offsets when
     * layoutFeedView places the view.
     */
    private int feedX;
    private int feedY;

    @Override
    public void showBanner(AdCallback listener, String placement, String pos) {
        // Resets the banner state flags before deciding whether to render a new ad or re-show the
        // held one.
        bannerClosed = false;
        bannerListener = listener;
        bannerRendered = false;
        bannerContainer.setVisibility(View.VISIBLE);
        // With no held banner, one is taken from the cache and rendered; onAdShown is not called
        // on this path. If the cache is empty, the call ends with only the container made visible.
        if (bannerAd == null) {
            bannerAd = (TTNativeExpressAd) getCachedAd(placement, false);
            if (bannerAd != null) {
                bannerAd.render();
            }
        } else {
            // A banner kept by a hide without clean is shown again at once and reported as shown.
            onAdShown(AdManager.AdPositionType.banner, placement, pos);
        }
    }

    @Override
    public void hideBanner(String placement, String pos, boolean clean) {
        super.hideBanner(placement, pos, clean);
        // Set after the parent's hideBanner runs.
        bannerRendered = true;
        if (clean) {
            if (bannerContainer != null) {
                if (bannerAd != null) {
                    // The ad is released from the cache before it is destroyed. Nulling it makes
                    // the next showBanner fetch a fresh ad from the cache.
                    releaseExpressAd(placement, bannerAd);
                    bannerAd.destroy();
                    bannerAd = null;
                }
                bannerContainer.removeAllViews();
            }
        } else {
            // bannerAd is kept, so the next showBanner only makes the container visible again.
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSplash(AdCallback splashListener, String placement, String pos) {
        listener = splashListener;
        closed = false;
        showSplashAd(placement, pos);
    }

    @Override
    protected void showRewardVideo(AdCallback listener, String placement, String pos) {
        // If the placement has nothing cached, nothing is shown and no callback is made.
        TTRewardVideoAd rewardVideoAd = (TTRewardVideoAd) getRewardAd(placement);
        if (rewardVideoAd != null) {
            new EventTracker.EventBuilder("union_ad_show")
                    .param("ID", pos)
                    .build()
                    .report();
            rewardVideoAd.showRewardVideoAd(Utils.getActivity());
        }
    }

    @Override
    protected void showInterstitial(AdCallback listener, String placement, String pos) {
        TTFullScreenVideoAd fullScreenVideoAd = (TTFullScreenVideoAd) getInterstitialAd(placement);
        if (fullScreenVideoAd != null) {
            new EventTracker.EventBuilder("union_ad_show")
                    .param("ID", pos)
                    .build()
                    .report();
            fullScreenVideoAd.showFullScreenVideoAd(Utils.getActivity());
        }
    }

    @Override
    protected void onAdClosed(AdManager.AdPositionType position, String placement, String pos) {
        // Closes are forwarded only for interstitial and reward video; any other position is
        // ignored here.
        if (position == AdManager.AdPositionType.interstitial) {
            if (interstitialListener != null){
                interstitialListener.onClose(placement, pos);
            }
        } else if (position == AdManager.AdPositionType.rewardVideo) {
            if (rewardListener != null) {
                rewardListener.onClose(placement, pos);
            }
        }
    }

    // Places the feed ad at the position saved by showFeed instead of the one passed in.
    @Override
    protected void layoutFeedView(View expressView, int x, int y, float width, float height) {
        super.layoutFeedView(expressView, feedX, feedY, width, height);
    }

    @Override
    public void showFeed(AdCallback feedAdListener, String placement, int width, int height, String pos) {
        feedRendered = false;
        feedContainer.setVisibility(View.VISIBLE);
        feedClosed = false;
        this.feedListener = feedAdListener;
        // On a first show, width and height are stored so that layoutFeedView can use them after the
        // load.
        if (renderedAd == null) {
            feedX = width;
            feedY = height;
            showCachedExpressAd(placement, width, height);
        } else {
            // Both values at zero or below dock the feed at bottom center. Otherwise the values
            // become pixel offsets: (0, 0) docks, while (100, -5) uses NO_GRAVITY with a
            // translation of 100 and -5.
            if (width <= 0 && height <= 0) {
                ((FrameLayout.LayoutParams)feedContainer.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                feedContainer.setTranslationX(0);
                feedContainer.setTranslationY(0);
            } else {
                ((FrameLayout.LayoutParams)feedContainer.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                feedContainer.setTranslationX(width);
                feedContainer.setTranslationY(height);
            }
            // A held feed ad is reported as shown again without rendering.
            onAdShown(AdManager.AdPositionType.feed, placement, pos);
        }
    }

    @Override
    public void hideFeed(String placement, String pos, boolean clean) {
        // Set true on both clean and non-clean hides.
        feedRendered = true;
        if (clean) {
            if (renderedAd != null) {
                // Released from the cache, destroyed and nulled, so the next showFeed takes the
                // first-show path again.
                releaseExpressAd(placement, renderedAd);
                renderedAd.destroy();
                renderedAd = null;
            }
            if (feedContainer != null) {
                feedContainer.removeAllViews();
            }
        } else {
            feedContainer.setVisibility(View.GONE);
        }
    }
}

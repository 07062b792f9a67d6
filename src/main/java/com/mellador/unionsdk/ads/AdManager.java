/*
 * Registry and dispatcher for the ad network adapters. init lays a root container over the
 * activity content and registers three adapters under fixed keys, attaching and starting each in
 * insertion order. loadAd runs a waterfall over the caller's Platform list, wrapping the callback
 * so that a failure moves on to the next platform. showAd picks the best cached ad across the list
 * and calls that adapter's show. A Platform is served only if its name matches a registered key.
 */
package com.mellador.unionsdk.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellador.unionsdk.listener.AdCallback;
import com.mellador.unionsdk.model.Platform;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads, shows and hides ads over the network adapters, by platform key.
 */
public class AdManager {
    public enum AdPositionType {
        splash, banner, interstitial, rewardVideo, feed
    }

    private static final AdManager instance = new AdManager();

    /**
     * A LinkedHashMap keeps registration order, so attach and initSdk run for csj, inmobi and mtg
     * in turn, and the containers each adapter adds stack in that order.
     */
    final Map<String, AdAdapter> adapters = new LinkedHashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Adds the ad container over the activity content and starts every network's adapter.
     */
    public void init(Activity activity) {
        FrameLayout adContainer = new FrameLayout(activity);
        // This is a MATCH_PARENT overlay added above the existing content view, so every ad
        // container draws over the app's UI.
        activity.addContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapters.put("csj", new TtAdPlatform());
        adapters.put("inmobi", new InMobiAdPlatform());
        adapters.put("mtg", new MintegralAdapter());
        for (Map.Entry<String, AdAdapter> entry : adapters.entrySet()) {
            entry.getValue().attach(entry.getKey(), activity, adContainer);
            entry.getValue().initSdk();
        }
    }

    /**
     * The waterfall: tries the platforms in order until one loads. width and height (px, 0 for
     * the default) size a banner or a feed ad.
     */
    public void loadAd(AdPositionType type, List<Platform> platforms, float width, float height, AdCallback callback) {
        load(type, platforms, 0, width, height, callback);
    }

    /**
     * attempt is the index of the platform being tried. Recursion advances it when an adapter is
     * missing, refuses through canLoad, or reports a failure.
     */
    private void load(final AdPositionType type, final List<Platform> platforms, final int attempt, final float width,
                      final float height, final AdCallback callback) {
        if (attempt >= platforms.size()) {
            // Past the end of the list, the failure names the last platform; for example, three
            // platforms that all fail report platforms.get(2).
            callback.onLoadFailed(platforms.get(platforms.size() - 1));
            return;
        }
        Platform platform = platforms.get(attempt);
        AdAdapter adapter = adapters.get(platform.name);
        if (adapter == null || !adapter.canLoad(platform, attempt, type)) {
            // The skip happens synchronously, so a run of unknown keys recurses once per entry.
            load(type, platforms, attempt + 1, width, height, callback);
            return;
        }
        // Only onLoadFailed is intercepted, to retry with the next index; loads, dismissals and
        // closes pass straight to the caller's callback.
        AdCallback next = new AdCallback() {
            @Override
            public void onLoaded(Platform platform, boolean cached) {
                callback.onLoaded(platform, cached);
            }

            @Override
            public void onLoadFailed(Platform platform) {
                load(type, platforms, attempt + 1, width, height, callback);
            }

            @Override
            public void onDismissed() {
                callback.onDismissed();
            }

            @Override
            public void onClose(String posId, String posName) {
                callback.onClose(posId, posName);
            }
        };
        switch (type) {
            case splash:
                adapter.loadSplash(platform, next, attempt);
                break;
            case banner:
                // The size must be set before loadBanner is called, since the adapter reads it
                // from these fields.
                adapter.bannerWidthPx = width;
                adapter.bannerHeightPx = height;
                adapter.loadBanner(platform, next, attempt);
                break;
            case interstitial:
                adapter.loadInterstitial(platform, next, attempt);
                break;
            case rewardVideo:
                adapter.loadRewardVideo(platform, next, attempt);
                break;
            case feed:
                adapter.loadFeed(platform, width, height, next, attempt);
                break;
        }
    }

    /**
     * Shows the cached ad with the highest price, then the lowest slot, among the platforms. x and
     * y (px) place a feed ad; 0, 0 puts it at the bottom centre.
     *
     * @return false when none of the platforms has an ad cached
     */
    public boolean showAd(AdPositionType type, List<Platform> platforms, int x, int y, AdCallback callback) {
        AdAdapter adapter = null;
        Platform chosen = null;
        AdAdapter.CachedAd best = null;
        for (Platform platform : platforms) {
            AdAdapter candidate = adapters.get(platform.name);
            // Lookup is by the platform's posId, so two platforms sharing a posId on one network
            // see the same entry.
            AdAdapter.CachedAd entry = candidate == null ? null : candidate.getCacheEntry(platform.posId);
            // For example, entries priced 5 at slot 2 and 5 at slot 1 pick slot 1, and any price
            // of 6 beats both. A later platform wins only if it is strictly better, so a full tie
            // keeps the earlier one.
            if (entry != null && (best == null || entry.price > best.price
                    || entry.price == best.price && entry.slot < best.slot)) {
                adapter = candidate;
                chosen = platform;
                best = entry;
            }
        }
        // When no listed platform has a cached ad, nothing is shown and the callback is never
        // called.
        if (adapter == null) {
            return false;
        }
        switch (type) {
            case splash:
                adapter.showSplash(callback, chosen.posId, chosen.posName);
                break;
            case banner:
                adapter.showBanner(callback, chosen.posId, chosen.posName);
                break;
            case interstitial:
                // The callback is stored before the show so that onAdClosed can reach it even if
                // the close fires during showInterstitial.
                adapter.interstitialListener = callback;
                adapter.showInterstitial(callback, chosen.posId, chosen.posName);
                break;
            case rewardVideo:
                adapter.rewardListener = callback;
                adapter.showRewardVideo(callback, chosen.posId, chosen.posName);
                break;
            case feed:
                adapter.showFeed(callback, chosen.posId, x, y, chosen.posName);
                break;
        }
        // true means a show was started, not that it succeeded; a base-class show may still fail.
        return true;
    }

    /**
     * Hides a banner or feed ad; clean destroys it, otherwise it is kept for the next show.
     */
    public void hideAd(AdPositionType type, Platform platform, boolean clean) {
        AdAdapter adapter = adapters.get(platform.name);
        if (type == AdPositionType.banner) {
            adapter.hideBanner(platform.posId, platform.posName, clean);
        } else if (type == AdPositionType.feed) {
            adapter.hideFeed(platform.posId, platform.posName, clean);
        }
    }

    /**
     * Asks the platform's network for a bid; on onLoaded the platform holds the price and token.
     */
    public void bid(Platform platform, AdCallback callback) {
        adapters.get(platform.name).bid(platform, callback);
    }
}

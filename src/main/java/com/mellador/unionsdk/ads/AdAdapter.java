/*
 * Base class shared by every ad network adapter. AdManager calls attach once per adapter with its
 * platform key and the shared root container. attach builds a splash container and two
 * bottom-centred containers, one for banner and one for feed, and subclasses implement the
 * per-type load and show methods. Loaded ads go into a per-posId cache that AdManager reads to
 * rank candidates, and the take methods remove entries and record their price. The show, fail and
 * close hooks update AdsStateStore and route closes to the callback AdManager stored for
 * interstitials or reward videos.
 */
package com.mellador.unionsdk.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.listener.AdCallback;
import com.mellador.unionsdk.listener.AdListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.EventTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad network adapters: the containers the ads show in, the ad cache and the
 * tracking events. AdManager picks an adapter by its platform key and drives it.
 */
public abstract class AdAdapter implements AdListener {
    /**
     * This is the activity passed to attach, and it stays null until attach runs.
     */
    protected Context context;
    /**
     * The main thread's handler.
     */
    protected Handler handler;
    /**
     * This is the key AdManager registered the adapter under, such as csj, and it prefixes every
     * tracking ID built by track.
     */
    protected String platformKey;
    /**
     * Both names are built in attach from the key; for example, key csj gives csj_ad_fill and
     * csj_ad_impression.
     */
    protected String loadReport;
    protected String impressionReport;

    /**
     * The root container over the activity content, holding the containers below.
     */
    protected FrameLayout adContainer;
    /**
     * The splash's own container, added to adContainer while a splash shows.
     */
    protected FrameLayout splashContainer;
    /**
     * attach adds both containers to adContainer, bottom-centred; the feed container is added
     * last, so it draws above the banner where they overlap.
     */
    protected FrameLayout bannerContainer;
    protected FrameLayout feedContainer;
    /**
     * AdManager.load sets these in px just before calling loadBanner, because loadBanner takes no
     * size; 0 means the default size.
     */
    protected float bannerWidthPx;
    protected float bannerHeightPx;

    /**
     * Of these callbacks, this class reads only interstitialListener and rewardListener, which
     * AdManager.showAd assigns right before the show call.
     */
    protected AdCallback listener;
    protected AdCallback bannerListener;
    protected AdCallback feedListener;
    protected AdCallback interstitialListener;
    protected AdCallback rewardListener;
    /**
     * hideBanner and hideFeed set bannerClosed and feedClosed; nothing in this class clears them.
     */
    protected boolean closed;
    protected boolean bannerClosed;
    protected boolean feedClosed;

    /**
     * The price of the ad taken last from the cache.
     */
    protected int price;

    /**
     * The cache is keyed by posId, so it holds one ad per unit, and caching again under the same
     * posId replaces the earlier entry.
     */
    private final Map<String, CachedAd> cache = new HashMap<>();

    /**
     * AdManager.init calls this once, before initSdk, and it fills every field that the subclass
     * load and show methods rely on. The splash container is created here but not added to any
     * parent.
     */
    void attach(String key, Activity activity, FrameLayout adContainer) {
        context = activity;
        handler = UnionSdkUtils.getInstance().getMainHandler();
        platformKey = key;
        loadReport = key + "_ad_fill";
        impressionReport = key + "_ad_impression";
        this.adContainer = adContainer;
        splashContainer = new FrameLayout(activity);
        bannerContainer = addBottomContainer(activity);
        feedContainer = addBottomContainer(activity);
    }

    /**
     * Creates a wrap-content child with bottom and horizontal-centre gravity. adContainer must
     * already be assigned, which is why attach sets it before calling this.
     */
    private FrameLayout addBottomContainer(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        adContainer.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return container;
    }

    public abstract void initSdk();

    protected abstract AdManager.AdPositionType[] getSupportedTypes();

    protected abstract String getPlatformKey();

    protected abstract void loadSplash(Platform platform, AdCallback callback, int attempt);

    protected abstract void loadBanner(Platform platform, AdCallback callback, int attempt);

    protected abstract void loadInterstitial(Platform platform, AdCallback callback, int attempt);

    protected abstract void loadRewardVideo(Platform platform, AdCallback callback, int attempt);

    protected abstract void loadFeed(Platform platform, float width, float height, AdCallback callback, int attempt);

    protected abstract void showInterstitial(AdCallback listener, String posId, String posName);

    protected abstract void showRewardVideo(AdCallback listener, String posId, String posName);

    /**
     * The default ignores platform and attempt and accepts any type listed by getSupportedTypes;
     * when this returns false, AdManager moves on to the next platform.
     */
    protected boolean canLoad(Platform platform, int attempt, AdManager.AdPositionType type) {
        return Arrays.asList(getSupportedTypes()).contains(type);
    }

    /**
     * Whether a shown ad of this type is taken out of the cache.
     */
    protected boolean isDestroyable(AdManager.AdPositionType type) {
        // The default is true, so every take consumes the entry; an override that returns false
        // lets one cached ad serve repeated shows.
        return true;
    }

    // A network that does not show a type fails its show.

    public void showSplash(AdCallback listener, String posId, String posName) {
        onAdFailed(AdManager.AdPositionType.splash, posId, posName);
    }

    public void showBanner(AdCallback listener, String posId, String posName) {
        onAdFailed(AdManager.AdPositionType.banner, posId, posName);
    }

    public void showFeed(AdCallback listener, String posId, int x, int y, String posName) {
        onAdFailed(AdManager.AdPositionType.feed, posId, posName);
    }

    /**
     * The base version only records the close and clears the shared banner flag. It ignores clean,
     * so removing or destroying the view is left to an override.
     */
    public void hideBanner(String posId, String posName, boolean clean) {
        bannerClosed = true;
        AdsStateStore.getInstance().setBannerShowing(false);
    }

    public void hideFeed(String posId, String posName, boolean clean) {
        feedClosed = true;
    }

    /**
     * No bidding here.
     */
    public void bid(Platform platform, AdCallback callback) {
        // Fails synchronously, before bid returns.
        callback.onLoadFailed(platform);
    }

    /**
     * Only banners touch shared state here.
     */
    protected void onAdShown(AdManager.AdPositionType type, String posId, String posName) {
        if (type == AdManager.AdPositionType.banner) {
            AdsStateStore.getInstance().setBannerShowing(true);
        }
    }

    /**
     * Tracks with the platform key, so a failed csj banner on 887002 is logged as
     * csj_banner_887002. It also clears the banner flag so a failed banner is not counted as
     * showing.
     */
    protected void onAdFailed(AdManager.AdPositionType type, String posId, String posName) {
        track("ad_show_failed", posId, type);
        if (type == AdManager.AdPositionType.banner) {
            AdsStateStore.getInstance().setBannerShowing(false);
        }
    }

    /**
     * Only interstitial and reward video closes are forwarded, to the callback AdManager.showAd
     * stored; other types and a null listener are ignored.
     */
    protected void onAdClosed(AdManager.AdPositionType type, String posId, String posName) {
        if (type == AdManager.AdPositionType.interstitial) {
            if (interstitialListener != null) {
                interstitialListener.onClose(posId, posName);
            }
        } else if (type == AdManager.AdPositionType.rewardVideo) {
            if (rewardListener != null) {
                rewardListener.onClose(posId, posName);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // ad cache: one ad per posId
    ///////////////////////////////////////////////////////////////////////////

    static class CachedAd {
        final Object ad;
        final int slot;
        final int price;

        CachedAd(Object ad, int slot, int price) {
            this.ad = ad;
            this.slot = slot;
            this.price = price;
        }
    }

    /**
     * Stores price 0, so this ad loses the showAd ranking to any positively priced ad on another
     * platform, and ties are settled by slot.
     */
    protected void cacheAd(String posId, Object ad, int slot) {
        cache.put(posId, new CachedAd(ad, slot, 0));
    }

    protected void cacheInterstitialAd(String posId, Object ad, int slot, int price) {
        cache.put(posId, new CachedAd(ad, slot, price));
    }

    protected void cacheRewardVideoAd(String posId, Object ad, int slot, int price) {
        cache.put(posId, new CachedAd(ad, slot, price));
    }

    /**
     * For AdManager's ranking: the cached entry of posId, or null.
     */
    CachedAd getCacheEntry(String posId) {
        return cache.get(posId);
    }

    protected Object getSplashAd(String posId) {
        return takeAd(posId, AdManager.AdPositionType.splash);
    }

    protected Object getInterstitialAd(String posId) {
        return takeAd(posId, AdManager.AdPositionType.interstitial);
    }

    protected Object getRewardAd(String posId) {
        return takeAd(posId, AdManager.AdPositionType.rewardVideo);
    }

    private Object takeAd(String posId, AdManager.AdPositionType type) {
        // A non-destroyable type keeps its entry, so the same ad is returned again on the next
        // take.
        CachedAd entry = isDestroyable(type) ? cache.remove(posId) : cache.get(posId);
        if (entry == null) {
            return null;
        }
        price = entry.price;
        return entry.ad;
    }

    /**
     * Unlike takeAd, this leaves price untouched and lets the caller decide whether to remove the
     * entry.
     */
    protected Object getCachedAd(String posId, boolean remove) {
        CachedAd entry = remove ? cache.remove(posId) : cache.get(posId);
        return entry == null ? null : entry.ad;
    }

    /**
     * Drops the cache entry of posId if it still holds this ad.
     */
    protected void releaseExpressAd(String posId, Object ad) {
        // The comparison is by reference, so a newer ad cached under the same posId after this one
        // is left in place.
        CachedAd entry = cache.get(posId);
        if (entry != null && entry.ad == ad) {
            cache.remove(posId);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // tracking
    ///////////////////////////////////////////////////////////////////////////

    protected void trackRequest(String posId, AdManager.AdPositionType type) {
        track("ad_request", posId, type);
    }

    protected void trackFill(String posId, AdManager.AdPositionType type) {
        track("ad_fill", posId, type);
    }

    protected void trackImpression(String posId, AdManager.AdPositionType type) {
        track("ad_impression", posId, type);
    }

    protected void trackClick(String posId, AdManager.AdPositionType type) {
        track("ad_click", posId, type);
    }

    /**
     * The ID joins key, type name and posId; for example, csj, splash and 887001 give
     * csj_splash_887001.
     */
    private void track(String eventName, String posId, AdManager.AdPositionType type) {
        new EventTracker.EventBuilder(eventName).param("ID", platformKey + "_" + type + "_" + posId).build().report();
    }

    /**
     * Unlike track, these methods report by the app's posName and take the event name from the
     * caller.
     */
    protected void reportClick(AdManager.AdPositionType type, String eventName, String posName) {
        new EventTracker.EventBuilder(eventName).param("ID", posName).param("type", type.name()).build().report();
    }

    protected void reportEvent(String posName, String eventName) {
        new EventTracker.EventBuilder(eventName).param("ID", posName).build().report();
    }

    protected void reportPrice(AdManager.AdPositionType type, String posName, int price) {
        // The price is folded into the ID; for example, home_inter at price 0 gives home_inter_0.
        new EventTracker.EventBuilder("ad_show_price").param("ID", posName + "_" + price).param("type", type.name()).build().report();
    }
}

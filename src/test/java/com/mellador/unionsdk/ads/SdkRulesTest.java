/*
 * Checks AdManager's cross-network rules through the shared harness. The rules covered are
 * waterfall order and skipping, the choice among loaded ads at show time, which banner a hide
 * releases, main-thread event delivery with logging, and the routing of csj error codes to
 * tracking events. The shared csj 887001 and mtg 1300001 platforms are both named "inter", so the
 * show test tells them apart only by price and slot.
 */
package com.mellador.unionsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEvent;
import com.mellador.unionsdk.utils.EventTracker;
import com.mellador.unionsdk.utils.Utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SdkRulesTest extends SdkTestBase {
    private final Platform csj = new Platform("csj", "887001", "inter");
    private final Platform mtg = new Platform("mtg", "1300001", "inter");

    @Test
    public void waterfallSkipsUnknownRefusedAndFailedPlatformsInOrder() {
        // The waterfall passes over "xyz", the inmobi entry and the csj entry with an empty posId,
        // and loads the fourth entry. Its cache entry records slot 3, its zero-based index in the
        // list.
        List<Platform> platforms = platforms(new Platform("xyz", "1", "feed"), new Platform("inmobi", "2", "feed"),
                new Platform("csj", "", "feed"), new Platform("csj", "887002", "feed"));
        ads.loadAd(AdManager.AdPositionType.feed, platforms, 300, 200, callback);
        idle();
        assertEquals(Arrays.asList("loaded:887002"), callback.calls);
        assertEquals(3, adapter("csj").getCacheEntry("887002").slot);

        Recorder allFail = new Recorder();
        // With only the first three entries every platform is passed over and onLoadFailed is
        // called once. It reads "failed:" because the call names the last entry, whose posId is
        // empty.
        ads.loadAd(AdManager.AdPositionType.feed, platforms.subList(0, 3), 300, 200, allFail);
        idle();
        assertEquals(Arrays.asList("failed:"), allFail.calls);
    }

    @Test
    public void showAdBreaksAPriceTieByTheLowestSlot() {
        // csj 887001 loads at slot 1, after the empty-posId entry fails, and mtg at slot 0. With
        // equal prices the show picks mtg, the lower slot, so mtg_ad_show is logged and
        // union_ad_show is not.
        ads.loadAd(AdManager.AdPositionType.interstitial, platforms(new Platform("csj", "", "inter"), csj), 0, 0, callback);
        ads.loadAd(AdManager.AdPositionType.interstitial, platforms(mtg), 0, 0, callback);
        idle();
        assertTrue(ads.showAd(AdManager.AdPositionType.interstitial, platforms(csj, mtg), 0, 0, callback));
        idle();
        assertEquals(1, logged("mtg_ad_show", "ID=inter"));
        assertEquals(0, logged("union_ad_show"));
    }

    @Test
    public void cleanHideReleasesOnlyTheShownBanner() {
        // The second load fills another banner while the first is on screen; hiding with true
        // releases only the shown one, so the cached banner can still be shown.
        Platform banner = new Platform("csj", "887003", "banner");
        ads.loadAd(AdManager.AdPositionType.banner, platforms(banner), 0, 0, callback);
        idle();
        ads.showAd(AdManager.AdPositionType.banner, platforms(banner), 0, 0, callback);
        idle();
        ads.loadAd(AdManager.AdPositionType.banner, platforms(banner), 0, 0, callback);
        idle();
        ads.hideAd(AdManager.AdPositionType.banner, banner, true);
        assertTrue(ads.showAd(AdManager.AdPositionType.banner, platforms(banner), 0, 0, callback));
    }

    @Test
    public void eventsReachTheAppOnTheMainThreadAndTheLog() {
        // dispatchEvent posts to the main looper, so the event reaches the listener only when idle
        // runs.
        Utils.dispatchEvent(AdEvent.SPLASH_SHOW);
        assertEquals(Collections.emptyList(), events);
        idle();
        assertEquals(Arrays.asList(AdEvent.SPLASH_SHOW), events);

        // One log line holds the event name, each param as key=value and the duration.
        new EventTracker.EventBuilder("custom").param("ID", "a").duration(42).build().report();
        assertEquals(1, logged("custom", "ID=a", "42"));
    }

    @Test
    public void csjErrorCodesGoToTheirOwnEvents() {
        // A bare CsjAdManager is enough: codes -8 and -11 each go to their own event, with ID set
        // to the third argument.
        CsjAdManager adapter = new CsjAdManager();
        adapter.onAdError(-8, "busy", "home");
        adapter.onAdError(-11, "old", "home");
        assertEquals(1, logged("union_ad_request_frequently", "ID=home"));
        assertEquals(1, logged("union_ad_cache_expired", "ID=home"));
    }
}

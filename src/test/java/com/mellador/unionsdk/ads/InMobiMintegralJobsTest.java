/*
 * Drives the "inmobi" and "mtg" adapters through AdManager end to end. Each test loads with
 * loadAd, shows with showAd, then advances the main looper with idle or idleFor. It then compares
 * three records: events from the dispatcher given to init, callback.calls from the Recorder, and
 * tracking lines counted by logged. The load and show helpers run the looper once after each call,
 * so posted answers have arrived before an assertion. Tests that must see a state before the
 * looper runs call ads directly instead.
 */
package com.mellador.unionsdk.ads;

import static android.os.Looper.getMainLooper;
import static com.mellador.unionsdk.ads.AdManager.AdPositionType.banner;
import static com.mellador.unionsdk.ads.AdManager.AdPositionType.interstitial;
import static com.mellador.unionsdk.ads.AdManager.AdPositionType.rewardVideo;
import static com.mellador.unionsdk.ads.AdManager.AdPositionType.splash;
import static com.mellador.unionsdk.utils.AdEvent.INTERSTITIAL_CLOSE;
import static com.mellador.unionsdk.utils.AdEvent.INTERSTITIAL_SHOW;
import static com.mellador.unionsdk.utils.AdEvent.REWARD_CLOSE;
import static com.mellador.unionsdk.utils.AdEvent.REWARD_SHOW;
import static com.mellador.unionsdk.utils.AdEvent.REWARD_VERIFY;
import static com.mellador.unionsdk.utils.AdEvent.SPLASH_CLOSE;
import static com.mellador.unionsdk.utils.AdEvent.SPLASH_SHOW;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mellador.unionsdk.model.Platform;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class InMobiMintegralJobsTest extends SdkTestBase {

    /**
     * Width and height are both 0, and the looper is drained so that the posted load answer is
     * already in callback.calls when the caller asserts.
     */
    private void load(AdManager.AdPositionType type, Platform... platforms) {
        ads.loadAd(type, platforms(platforms), 0, 0, callback);
        idle();
    }

    /**
     * The result is what showAd returned before the looper ran; the show and close events it posts
     * arrive only through the idle that follows.
     */
    private boolean show(AdManager.AdPositionType type, Platform... platforms) {
        boolean shown = ads.showAd(type, platforms(platforms), 0, 0, callback);
        idle();
        return shown;
    }

    @Test
    public void inMobiSplashShowsWithCloseButtonAtImpression() {
        Platform p = new Platform("inmobi", "1001", "home_splash");
        load(splash, p);
        assertEquals(asList("loaded:1001"), callback.calls);
        AdAdapter a = adapter("inmobi");
        // This calls showAd directly, not the show helper, so the state before the looper runs can
        // be checked: the splash container is already attached with just the ad in it, and no
        // event has arrived yet.
        assertTrue(ads.showAd(splash, platforms(p), 0, 0, callback));
        assertSame(a.adContainer, a.splashContainer.getParent());
        assertEquals(1, a.splashContainer.getChildCount());
        // Running the looper delivers the impression, which dispatches SPLASH_SHOW and adds an
        // ImageView as the container's second child; clicking that image is what closes the
        // splash.
        idle();
        assertEquals(asList(SPLASH_SHOW), events);
        ((ImageView) a.splashContainer.getChildAt(1)).performClick();
        idle();
        // Closing detaches and empties the splash container and dispatches SPLASH_CLOSE, and the
        // ad is used up, so a second show of the same platform returns false.
        assertNull(a.splashContainer.getParent());
        assertEquals(0, a.splashContainer.getChildCount());
        assertEquals(asList(SPLASH_SHOW, SPLASH_CLOSE), events);
        assertFalse(show(splash, p));
    }

    @Test
    public void inMobiInterstitialCountsDownToCloseIcon() {
        Platform p = new Platform("inmobi", "2001", "home_inter");
        load(interstitial, p);
        AdAdapter a = adapter("inmobi");
        assertTrue(show(interstitial, p));
        // The overlay is taken as the last child added to adContainer; its child 1 is the
        // countdown text and its child 2 the close image.
        ViewGroup overlay = (ViewGroup) a.adContainer.getChildAt(a.adContainer.getChildCount() - 1);
        assertEquals(asList(INTERSTITIAL_SHOW), events);
        TextView count = (TextView) overlay.getChildAt(1);
        // The countdown reads 3s, 2s, 1s, one step per 1000 ms of looper time, and after the third
        // second the text is GONE and the close image can be clicked.
        for (String text : asList("3s", "2s", "1s")) {
            assertEquals(text, count.getText().toString());
            idleFor(1000);
        }
        assertEquals(View.GONE, count.getVisibility());
        ((ImageView) overlay.getChildAt(2)).performClick();
        idle();
        assertNull(overlay.getParent());
        assertEquals(asList(INTERSTITIAL_SHOW, INTERSTITIAL_CLOSE), events);
        // onClose carries the interstitial's posId and follows the load callback; no dismissed
        // call is recorded for an interstitial.
        assertEquals(asList("loaded:2001", "close:2001"), callback.calls);
    }

    @Test
    public void inMobiRequestInFlightMovesWaterfallOn() {
        Platform p = new Platform("inmobi", "1001", "home_splash");
        ads.loadAd(splash, platforms(p), 0, 0, callback);
        // Only one looper task runs here, so the inmobi splash request has not been answered when
        // the interstitial waterfall reaches inmobi.
        shadowOf(getMainLooper()).runOneTask();
        load(interstitial, new Platform("inmobi", "2001", "home_inter"), new Platform("mtg", "1300001", "home_inter"));
        // The interstitial waterfall passes over the busy inmobi entry and loads mtg, so no
        // loaded:2001 appears; the splash still loads once the looper is drained.
        assertEquals(asList("loaded:1001", "loaded:1300001"), callback.calls);
    }

    @Test
    public void mintegralSplashShowsTwiceFromCachedHandler() {
        Platform p = new Platform("mtg", "1400001", "home_splash");
        load(splash, p);
        assertEquals(asList("loaded:1400001"), callback.calls);
        AdAdapter a = adapter("mtg");
        // Each pass shows the same loaded splash with no new load: 3000 ms of looper time ends it
        // and detaches the container, and the next show still returns true.
        for (int i = 0; i < 2; i++) {
            assertTrue(show(splash, p));
            assertSame(a.adContainer, a.splashContainer.getParent());
            assertEquals(1, a.splashContainer.getChildCount());
            idleFor(3000);
            assertNull(a.splashContainer.getParent());
        }
        assertEquals(asList(SPLASH_SHOW, SPLASH_CLOSE, SPLASH_SHOW, SPLASH_CLOSE), events);
    }

    @Test
    public void mintegralBannerShowsHidesReshowsAndCloses() {
        Platform p = new Platform("mtg", "1300002", "home_banner");
        load(banner, p);
        AdAdapter a = adapter("mtg");
        assertTrue(show(banner, p));
        ViewGroup view = (ViewGroup) a.bannerContainer.getChildAt(0);
        assertEquals(1, logged("ad_impression", "mtg_banner_1300002"));
        // Hiding with false only sets the banner container GONE and keeps the shown view. The next
        // show therefore makes that same view visible again, without a second mtg_ad_request.
        ads.hideAd(banner, p, false);
        assertEquals(View.GONE, a.bannerContainer.getVisibility());
        assertTrue(show(banner, p));
        // Waiting 3000 ms checks that the reshown banner, which already logged an impression, is
        // not removed by the three-second check that fails a banner without one.
        idleFor(3000);
        assertEquals(View.VISIBLE, a.bannerContainer.getVisibility());
        assertSame(view, a.bannerContainer.getChildAt(0));
        assertEquals(1, logged("mtg_ad_request"));
        assertEquals(1, logged("ad_click_request_time", "home_banner"));
        assertEquals(0, logged("ad_show_failed"));
        // Child 1 of the banner view is its close control. Clicking it logs ad_banner_close with
        // the position name, empties the container and calls onDismissed rather than onClose.
        // Nothing is left to show afterwards.
        view.getChildAt(1).performClick();
        assertEquals(1, logged("ad_banner_close", "home_banner"));
        assertEquals(0, a.bannerContainer.getChildCount());
        assertEquals(asList("loaded:1300002", "dismissed"), callback.calls);
        assertFalse(show(banner, p));
    }

    @Test
    public void mintegralBannerWithoutImpressionFailsAfterThreeSeconds() {
        // The activity is only created, not made visible as setUp's setup() does, and the SDK is
        // started again with it, so the shown banner never gets an impression.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        init(config("Demo"));
        Platform p = new Platform("mtg", "1300002", "home_banner");
        load(banner, p);
        assertTrue(show(banner, p));
        AdAdapter a = adapter("mtg");
        assertEquals(1, a.bannerContainer.getChildCount());
        // The failure falls due at exactly 3000 ms: nothing at 2999, then, one millisecond later,
        // one ad_show_failed line naming mtg_banner_1300002. After that the container is empty and
        // the ad cannot be shown again.
        idleFor(2999);
        assertEquals(0, logged("ad_show_failed"));
        idleFor(1);
        assertEquals(1, logged("ad_show_failed", "mtg_banner_1300002"));
        assertEquals(0, a.bannerContainer.getChildCount());
        assertFalse(show(banner, p));
    }

    @Test
    public void mintegralInterstitialAndRewardVideoWithoutBid() {
        Platform inter = new Platform("mtg", "1300001", "home_inter");
        Platform reward = new Platform("mtg", "1500001", "home_reward");
        load(interstitial, inter);
        load(rewardVideo, reward);
        assertTrue(show(interstitial, inter));
        assertTrue(show(rewardVideo, reward));
        // Both full-screen ads play through within the show helper's idle. Each dispatches its
        // show and close events, with REWARD_VERIFY between them for the reward video, and each
        // calls onClose with its posId.
        assertEquals(asList(INTERSTITIAL_SHOW, INTERSTITIAL_CLOSE, REWARD_SHOW, REWARD_VERIFY, REWARD_CLOSE), events);
        assertEquals(asList("loaded:1300001", "loaded:1500001", "close:1300001", "close:1500001"), callback.calls);
        assertEquals(1, logged("ad_impression", "mtg_rewardVideo_1500001"));
        // Without a bid, no ad_impression_price line is logged, while the reward video still logs
        // ad_impression with its type and posId.
        assertEquals(0, logged("ad_impression_price"));
        // The interstitial was used up by its show.
        assertFalse(show(interstitial, inter));
    }

    @Test
    public void bidPriceRanksBidAdsThatShowThroughToken() {
        String price = BidManager.price;
        Locale locale = Locale.getDefault();
        // BidManager.price is a static and the default locale is global, so both are saved above
        // and restored in the finally block for the tests that follow.
        BidManager.price = "1.236";
        // Under a German locale a formatted 1.24 could read 1,24; the logged bid_inter_1.24 and
        // bid_reward_1.24 lines show that the price is written with a dot regardless.
        Locale.setDefault(Locale.GERMANY);
        try {
            Platform plain = new Platform("mtg", "1300001", "plain");
            Platform inter = new Platform("mtg", "1300004", "bid_inter");
            Platform reward = new Platform("mtg", "1500004", "bid_reward");
            load(interstitial, plain);
            ads.bid(inter, callback);
            ads.bid(reward, callback);
            idle();
            // The bid price "1.236" becomes originBiddingPrice 1.24, rounded to two places, and
            // gives biddingPrice 8.
            assertEquals(1.24, inter.originBiddingPrice, 0);
            assertEquals(8, inter.biddingPrice);
            // The unknown "none" entry is passed over and the bid interstitial loads. With the
            // plain one also loaded, the show below picks the bid ad, as the price logs and
            // close:1300004 confirm.
            load(interstitial, new Platform("none", "0", "none"), inter);
            load(rewardVideo, reward);
            assertTrue(show(interstitial, plain, inter));
            assertTrue(show(rewardVideo, reward));
            assertEquals(1, logged("ad_impression_price", "bid_inter_1.24"));
            assertEquals(1, logged("ad_impression_price", "bid_reward_1.24"));
            // The show log uses biddingPrice 8, while the impression log uses the origin price
            // 1.24.
            assertEquals(1, logged("ad_show_price", "bid_inter_8"));
            assertEquals(asList(INTERSTITIAL_SHOW, INTERSTITIAL_CLOSE, REWARD_SHOW, REWARD_VERIFY, REWARD_CLOSE), events);
            // A bid for an empty posId is refused: the stale token is cleared to empty and
            // onLoadFailed is called, which is recorded as "failed:".
            Platform refused = new Platform("mtg", "", "refused");
            refused.mtgBiddingToken = "stale";
            ads.bid(refused, callback);
            idle();
            assertEquals("", refused.mtgBiddingToken);
            // Each successful bid calls onLoaded, so 1300004 and 1500004 each appear twice: once
            // from bid and once from the later load.
            assertEquals(asList("loaded:1300001", "loaded:1300004", "loaded:1500004", "loaded:1300004", "loaded:1500004",
                    "close:1300004", "close:1500004", "failed:"), callback.calls);
        } finally {
            BidManager.price = price;
            Locale.setDefault(locale);
        }
    }
}

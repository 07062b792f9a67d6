/*
 * Drives the csj adapter end to end through AdManager, using helpers from SdkTestBase. Each test
 * loads a posId, shows it, and checks the container views, the recorded AdEvent list and the
 * logged tracking events. Every helper calls idle() before its checks, so assertions see the
 * results of work posted to the main looper. The static switches TTAdNative.fill and
 * TTRewardVideoAd.rewardVerify change SDK behaviour and are restored in finally blocks so later
 * tests start from the defaults.
 */
package com.mellador.unionsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mellador.unionsdk.ads.AdManager.AdPositionType;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CsjJobsTest extends SdkTestBase {
    /**
     * This show callback is kept separate from the load callback and records closes as
     * close:posId:posName, so the full-screen tests can check the pair passed to onClose.
     */
    private final Recorder shown = new Recorder() {
        @Override
        public void onClose(String posId, String posName) {
            calls.add("close:" + posId + ":" + posName);
        }
    };

    /**
     * Loads a single csj platform and pops the last recorded call, which must be loaded:posId.
     * Removing it leaves callback.calls empty for later checks of dismissals or failures.
     */
    private List<Platform> load(AdPositionType type, String posId, String posName, float width, float height) {
        List<Platform> list = platforms(new Platform("csj", posId, posName));
        ads.loadAd(type, list, width, height, callback);
        idle();
        assertEquals("loaded:" + posId, callback.calls.remove(callback.calls.size() - 1));
        return list;
    }

    /**
     * Returns the result of showAd, where false means no platform had a cached ad.
     */
    private boolean show(AdPositionType type, List<Platform> list, int x, int y) {
        boolean found = ads.showAd(type, list, x, y, shown);
        idle();
        return found;
    }

    /**
     * Clicks the first view under container whose text contains word, matched case-insensitively;
     * if nothing matches, found.get(0) throws.
     */
    private static void click(ViewGroup container, String word) {
        ArrayList<View> found = new ArrayList<>();
        container.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /**
     * The gravity is read from the container's FrameLayout params, which attach set to
     * bottom-centre.
     */
    private static int gravity(FrameLayout container) {
        return ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity;
    }

    @Test
    public void splashShowsOnTopThenClosesAtTimeOver() {
        AdAdapter csj = adapter("csj");
        assertTrue(show(AdPositionType.splash, load(AdPositionType.splash, "887001", "home_splash", 0, 0), 0, 0));
        assertEquals(1, csj.splashContainer.getChildCount());
        // The splash container must be the last child of adContainer so that it draws over the
        // banner and feed containers.
        assertSame(csj.splashContainer, csj.adContainer.getChildAt(csj.adContainer.getChildCount() - 1));
        assertEquals(Arrays.asList(AdEvent.SPLASH_SHOW), events);
        assertEquals(1, logged("ad_impression", "ID=csj_splash_887001"));
        // The test advances 3000 ms of looper time and expects the splash to have ended on its own
        // by then.
        idleFor(3000);
        assertEquals(0, csj.splashContainer.getChildCount());
        assertEquals(-1, csj.adContainer.indexOfChild(csj.splashContainer));
        assertEquals(Arrays.asList(AdEvent.SPLASH_SHOW, AdEvent.SPLASH_CLOSE), events);
    }

    @Test
    public void bannerShowsHidesReshowsAndCleanHideDestroys() {
        FrameLayout box = adapter("csj").bannerContainer;
        // The requested 300 x 150 px must arrive as the container's layout size, which is checked
        // just below.
        List<Platform> banner = load(AdPositionType.banner, "887002", "home_banner", 300, 150);
        assertTrue(show(AdPositionType.banner, banner, 0, 0));
        assertEquals(1, box.getChildCount());
        View ad = box.getChildAt(0);
        assertEquals(300, box.getLayoutParams().width);
        assertEquals(150, box.getLayoutParams().height);
        // A non-clean hide only makes the container GONE and keeps the view, so the next show
        // reuses the same instance.
        ads.hideAd(AdPositionType.banner, banner.get(0), false);
        assertEquals(View.GONE, box.getVisibility());
        assertTrue(show(AdPositionType.banner, banner, 0, 0));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(1, box.getChildCount());
        assertSame(ad, box.getChildAt(0));
        // A clean hide removes the view and the cached ad, so showAd finds nothing until a new
        // load.
        ads.hideAd(AdPositionType.banner, banner.get(0), true);
        assertEquals(0, box.getChildCount());
        assertFalse(show(AdPositionType.banner, banner, 0, 0));
        load(AdPositionType.banner, "887002", "home_banner", 300, 150);
        assertTrue(show(AdPositionType.banner, banner, 0, 0));
        assertEquals(1, box.getChildCount());
    }

    /**
     * Shared body of the full-screen tests: the show must raise exactly the expected events and
     * one onClose carrying this posId and posName.
     */
    private void showFullScreen(AdPositionType type, String posId, String posName, AdEvent... expected) {
        List<Platform> list = load(type, posId, posName, 0, 0);
        assertTrue(show(type, list, 0, 0));
        assertEquals(Arrays.asList(expected), events);
        assertEquals(Arrays.asList("close:" + posId + ":" + posName), shown.calls);
    }

    @Test
    public void interstitialShowsReportsPriceAndCloses() {
        showFullScreen(AdPositionType.interstitial, "887003", "home_inter",
                AdEvent.INTERSTITIAL_SHOW, AdEvent.INTERSTITIAL_CLOSE);
        // The price of the shown ad is 0, so reportPrice logs the ID home_inter_0.
        assertEquals(1, logged("ad_show_price", "ID=home_inter_0"));
    }

    @Test
    public void rewardVideoShowsVerifiesAndCloses() {
        showFullScreen(AdPositionType.rewardVideo, "887004", "home_reward",
                AdEvent.REWARD_SHOW, AdEvent.REWARD_VERIFY, AdEvent.REWARD_CLOSE);
    }

    @Test
    public void rewardVideoNotVerifiedGrantsNoReward() {
        // The flag is restored in finally so that a failing assertion does not leak the setting
        // into other tests.
        TTRewardVideoAd.rewardVerify = false;
        try {
            showFullScreen(AdPositionType.rewardVideo, "887004", "home_reward", AdEvent.REWARD_SHOW, AdEvent.REWARD_CLOSE);
        } finally {
            TTRewardVideoAd.rewardVerify = true;
        }
        // Without verification, no reward-done event is logged at all.
        assertEquals(0, logged("union_ad_reward_done"));
    }

    @Test
    public void feedShowsAtXyThenBottomCentreAndCleanHideDestroys() {
        FrameLayout box = adapter("csj").feedContainer;
        List<Platform> feed = load(AdPositionType.feed, "887005", "home_feed", 300, 200);
        // At x=40, y=60 the feed box drops its gravity, and after layout its position equals those
        // px values.
        assertTrue(show(AdPositionType.feed, feed, 40, 60));
        assertEquals(Arrays.asList(AdEvent.FEED_RENDER_SUCCESS), events);
        assertEquals(1, box.getChildCount());
        View ad = box.getChildAt(0);
        assertEquals(Gravity.NO_GRAVITY, gravity(box));
        idle();
        assertEquals(40f, box.getX(), 0);
        assertEquals(60f, box.getY(), 0);
        ads.hideAd(AdPositionType.feed, feed.get(0), false);
        assertEquals(View.GONE, box.getVisibility());
        assertTrue(show(AdPositionType.feed, feed, 0, 0));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertSame(ad, box.getChildAt(0));
        // Showing again at 0, 0 restores bottom-centre gravity, so the box sits centred on its
        // parent's bottom edge.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(box));
        idle();
        View screen = (View) box.getParent();
        // The delta of 1 allows for half-pixel rounding when the width difference is odd.
        assertEquals((screen.getWidth() - box.getWidth()) / 2f, box.getX(), 1);
        assertEquals(screen.getHeight() - box.getHeight(), box.getY(), 0);
        ads.hideAd(AdPositionType.feed, feed.get(0), true);
        assertEquals(0, box.getChildCount());
        assertFalse(show(AdPositionType.feed, feed, 0, 0));
    }

    @Test
    public void feedWithNoFillFailsTheLoad() {
        // With no fill, csj is the only platform, so the waterfall ends at once and the caller
        // sees a single failed:887005.
        TTAdNative.fill = false;
        try {
            ads.loadAd(AdPositionType.feed, platforms(new Platform("csj", "887005", "home_feed")), 300, 200, callback);
            idle();
        } finally {
            TTAdNative.fill = true;
        }
        assertEquals(Arrays.asList("failed:887005"), callback.calls);
    }

    @Test
    public void dislikeClosesBannerAndFeedAndTellsTheLoadCallback() {
        AdAdapter csj = adapter("csj");
        AdsStateStore store = AdsStateStore.getInstance();
        // The flag starts true so the test can see the banner dislike clear it.
        store.setDislikedFromFeed(true);
        show(AdPositionType.banner, load(AdPositionType.banner, "887002", "home_banner", 0, 0), 0, 0);
        assertTrue(store.isBannerShowing());
        // The ad's own Close control triggers the dislike path, which removes the view, clears the
        // banner flag and calls onDismissed on the load callback.
        click(csj.bannerContainer, "Close");
        assertEquals(0, csj.bannerContainer.getChildCount());
        assertFalse(store.isBannerShowing());
        assertFalse(store.isDislikedFromFeed());
        assertEquals(Arrays.asList("dismissed"), callback.calls);
        // A feed dislike sets dislikedFromFeed back to true, which distinguishes it from the
        // banner case.
        show(AdPositionType.feed, load(AdPositionType.feed, "887005", "home_feed", 0, 0), 0, 0);
        click(csj.feedContainer, "Close");
        assertEquals(0, csj.feedContainer.getChildCount());
        assertTrue(store.isDislikedFromFeed());
        assertEquals(Arrays.asList("dismissed", "dismissed"), callback.calls);
    }

    @Test
    public void emptyPosIdFailsWithTheSdkCode() {
        // An empty posId fails inside the csj adapter, which logs union_ad_error with its code and
        // message. The waterfall then reports failed: with the empty id.
        ads.loadAd(AdPositionType.interstitial, platforms(new Platform("csj", "", "bad_inter")), 0, 0, callback);
        idle();
        assertEquals(1, logged("union_ad_error", "ID=bad_inter_2_empty code id"));
        assertEquals(Arrays.asList("failed:"), callback.calls);
    }
}

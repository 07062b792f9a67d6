/*
 * Checks SDK start-up per network. setUp is overridden to skip init, so each test calls init with
 * its own config. One load per network then shows whether that network was started.
 */
package com.mellador.unionsdk.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellador.unionsdk.model.Platform;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class UnionSdkInitTest extends SdkTestBase {
    @Override
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initStartsEveryNetworkThatHasKeys() {
        init(config("Demo"));
        ads.loadAd(AdManager.AdPositionType.splash, platforms(new Platform("csj", "887001", "home_splash")), 0, 0, callback);
        ads.loadAd(AdManager.AdPositionType.splash, platforms(new Platform("inmobi", "1001", "home_splash")), 0, 0, callback);
        ads.loadAd(AdManager.AdPositionType.interstitial, platforms(new Platform("mtg", "1300001", "home_inter")), 0, 0, callback);
        idle();
        assertEquals(Arrays.asList("loaded:887001", "loaded:1001", "loaded:1300001"), callback.calls);
    }

    @Test
    public void emptyCsjAppNameLeavesCsjOff() {
        // With an empty csj app name the csj load gets onLoadFailed instead of onLoaded.
        init(config(""));
        ads.loadAd(AdManager.AdPositionType.splash, platforms(new Platform("csj", "887001", "home_splash")), 0, 0, callback);
        idle();
        assertEquals(Arrays.asList("failed:887001"), callback.calls);
    }
}

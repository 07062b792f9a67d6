/*
 * Shared Robolectric harness for the ad tests. setUp builds a fully set-up activity, starts the
 * SDK singleton with keys for csj, inmobi and mtg, then drains the main looper so the posted init
 * callbacks have run. Subclasses reach the AdManager singleton and its adapter map, plus three
 * records: AdEvents given to the dispatcher, Recorder calls and tracking lines in ShadowLog.
 * Nearly every answer is posted to the main looper, so tests call idle or idleFor between an
 * action and its assertions.
 */
package com.mellador.unionsdk.ads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.listener.AdCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.UnionConfig;
import com.mellador.unionsdk.utils.AdEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the SDK in a visible activity as an app does, and records what the app hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Activity activity;
    protected final List<AdEvent> events = new ArrayList<>();
    protected final Recorder callback = new Recorder();
    /**
     * This is the instance that init wires up; adapter reads its adapters map directly by network
     * key.
     */
    protected final AdManager ads = AdManager.getInstance();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume; a test that needs an
        // activity that is only created replaces it and calls init again.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(config("Demo"));
    }

    /**
     * The csj app name is a parameter so that UnionSdkInitTest can pass an empty one and check
     * that csj stays off.
     */
    static UnionConfig config(String csjAppName) {
        UnionConfig config = new UnionConfig();
        config.csj.appId = "5001";
        config.csj.appName = csjAppName;
        config.inMobi.appId = "acc-1";
        config.mtg.appId = "1001";
        config.mtg.appKey = "key";
        return config;
    }

    void init(UnionConfig config) {
        // events::add is the listener, so every dispatched AdEvent lands in events in dispatch
        // order; idle lets the posted init callbacks run before any load.
        UnionSdkUtils.getInstance().init(activity, config, events::add);
        idle();
    }

    AdAdapter adapter(String key) {
        return ads.adapters.get(key);
    }

    static List<Platform> platforms(Platform... platforms) {
        return Arrays.asList(platforms);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Advances the looper clock by ms and runs every task that falls due, which the countdown and
     * three-second checks rely on.
     */
    static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The tracking log lines that contain all the given parts.
     */
    static long logged(String... parts) {
        // Lines from every tag are scanned, and each part is matched as a substring, so "ID=inter"
        // would also match a longer id that begins with it.
        return ShadowLog.getLogs().stream()
                .filter(log -> Arrays.stream(parts).allMatch(log.msg::contains)).count();
    }

    /**
     * Records each call as a short string: loaded:posId, failed:posId, dismissed, close:posId.
     */
    static class Recorder implements AdCallback {
        /**
         * Calls are kept in order, since tests compare against exact lists.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onLoaded(Platform platform, boolean cached) {
            calls.add("loaded:" + platform.posId);
        }

        @Override
        public void onLoadFailed(Platform platform) {
            calls.add("failed:" + platform.posId);
        }

        @Override
        public void onDismissed() {
            calls.add("dismissed");
        }

        @Override
        public void onClose(String posId, String posName) {
            calls.add("close:" + posId);
        }
    }
}

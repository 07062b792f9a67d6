// Stand-in for the Pangle (CSJ) ad SDK: loads ads; every answer is posted to the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    /** Whether express requests fill; a test may set false to get an empty answer (no fill). */
    public static boolean fill = true;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener extends StandIn.ErrorListener {
        @Override
        void onError(int code, String message);

        /** Never called: the stand-in answers on the next main-looper turn. */
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends StandIn.ErrorListener {
        @Override
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends StandIn.ErrorListener {
        @Override
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        /** Not called by the stand-in; it calls onFullScreenVideoCached(ad). */
        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends StandIn.ErrorListener {
        @Override
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        /** Not called by the stand-in; it calls onRewardVideoCached(ad). */
        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** The timeout is not used: the answer always comes on the next main-looper turn. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!refused(slot, listener)) {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!refused(slot, listener)) {
                    TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                    listener.onFullScreenVideoAdLoad(ad);
                    // The stub reports the ad cached in the same turn as it loads; the Pangle SDK
                    // calls this separately, once the video has been downloaded.
                    listener.onFullScreenVideoCached(ad);
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!refused(slot, listener)) {
                    TTRewardVideoAd ad = new TTRewardVideoAd();
                    // The stub reports caching at once, as for full-screen video, whereas the
                    // Pangle SDK does so only after the video is downloaded.
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached(ad);
                }
            }
        });
    }

    /** Fills with the slot's ad count of express ads (at least one), or with none while fill is false. */
    private void loadExpressAds(final AdSlot slot, final NativeExpressAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!refused(slot, listener)) {
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    for (int i = 0; fill && i < Math.max(1, slot.adCount); i++) {
                        ads.add(new TTNativeExpressAd(context, slot));
                    }
                    listener.onNativeExpressAdLoad(ads);
                }
            }
        });
    }

    /** Reports the error and returns true when the request cannot fill. */
    private boolean refused(AdSlot slot, StandIn.ErrorListener listener) {
        if (!TTAdSdk.isInitialisedFor(context)) {
            listener.onError(StandIn.ERROR_NOT_INITIALISED, "SDK not initialised");
            return true;
        }
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            listener.onError(StandIn.ERROR_NO_CODE_ID, "empty code id");
            return true;
        }
        return false;
    }
}

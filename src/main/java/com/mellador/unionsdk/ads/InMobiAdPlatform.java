/*
 * Adapts InMobi native ads to the SDK's splash and interstitial slots. loadSplash and
 * loadInterstitial post to the main handler, build an InMobiNative with a listener and set
 * adLoading. That listener caches the loaded ad, reports timing and fill, and notifies the
 * callback, while a failure clears adLoading and reports the status. showSplash and
 * showInterstitial later take the cached ad by placement, render its primary view into
 * splashContainer or a fresh overlayAd frame, and attach close controls: a close button within 3 s
 * for splash and a 3 s countdown for interstitial. Both load paths write adLoading, so canLoad
 * refuses any new request while one is pending.
 */
package com.mellador.unionsdk.ads;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.mellador.unionsdk.R;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.listener.AdCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEvent;
import com.mellador.unionsdk.utils.EventTracker;
import com.mellador.unionsdk.utils.Utils;

public class InMobiAdPlatform extends AdAdapter {
    /**
     * Posted 3 s after showSplash and removed when the splash impression arrives. It is kept as a
     * field so the same instance can be passed to removeCallbacks.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            addCloseButton();
        }
    };

    /**
     * Frame that holds the interstitial shown most recently. It is replaced on each
     * showInterstitial, and addCloseCountdown and the close icon act on whatever this field holds
     * when they run.
     */
    private FrameLayout overlayAd;
    /**
     * Set to true just before load() and back to false in either load callback. canLoad reads it,
     * so one pending splash or interstitial request blocks the other type too.
     */
    private boolean adLoading = false;

    @Override
    protected String getPlatformKey() {
        return platformKey;
    }

    @Override
    public void initSdk() {
        InMobiSdk.init(context, UnionSdkUtils.getInstance().getConfig().inMobi.appId);
    }

    @Override
    protected AdManager.AdPositionType[] getSupportedTypes() {
        // Only interstitial and splash are declared here, which matches the two loaders below that
        // have bodies.
        return new AdManager.AdPositionType[]{AdManager.AdPositionType.interstitial, AdManager.AdPositionType.splash};
    }

    /**
     * Every type is destroyable, so a shown ad leaves the cache. Usable types come from getSupportedTypes.
     */
    @Override
    protected boolean isDestroyable(AdManager.AdPositionType type) {
        return true;
    }

    @Override
    public void onAdError(int errCode, String placement, String pos) {
        // The ID joins pos, code and placement with underscores. For example, pos "home", code 3
        // and placement "p1" give "home_3_p1".
        Log.e("InMobi", errCode + "_" + placement + "_" + pos);
        new EventTracker.EventBuilder("inmobi_ad_error")
                .param("ID", pos + "_" + errCode + "_" + placement)
                .build()
                .report();
    }

    @Override
    public void reportError(String errorMsg, String pos) {
        Log.e("InMobi", errorMsg + "_" + pos);
        // Load failures come here with errorMsg built as the status code's enum name plus its
        // message, so the ID reads pos_CODE_message.
        new EventTracker.EventBuilder("inmobi_ad_error")
                .param("ID", pos + "_" + errorMsg)
                .build()
                .report();
    }

    @Override
    protected void loadSplash(final Platform platform, final AdCallback splashAdListener, final int attempt) {
        // Taken before posting, so the reported duration covers any wait in the main handler queue
        // as well as the network load.
        final long loadStartTime = SystemClock.uptimeMillis();
        // The InMobiNative is built with the current Activity and loaded on the main thread,
        // whatever thread calls loadSplash.
        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                NativeAdEventListener listener = new NativeAdEventListener() {

                    @Override
                    public void onAdLoadSucceeded(InMobiNative ad) {
                        // Clears the single-request gate so canLoad can accept the next load.
                        adLoading = false;
                        // The same timing event is sent on success and on failure, measured from
                        // loadStartTime.
                        new EventTracker.EventBuilder("ad_click_request_time")
                                .param("ID", platform.posName)
                                .duration(SystemClock.uptimeMillis() - loadStartTime)
                                .build()
                                .report();
                        // Stores the ad under posId together with the attempt number; showSplash
                        // later fetches it through getSplashAd.
                        InMobiAdPlatform.this.cacheAd(platform.posId, ad, attempt);
                        InMobiAdPlatform.this.reportEvent(platform.posName, InMobiAdPlatform.this.loadReport);
                        InMobiAdPlatform.this.trackFill(platform.posId, AdManager.AdPositionType.splash);
                        if (splashAdListener != null) {
                            splashAdListener.onLoaded(platform, false);
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
                        adLoading = false;
                        // status is read without a null check.
                        InMobiAdPlatform.this.reportError(status.getStatusCode().name() + "_" + status.getMessage(), platform.posName);
                        new EventTracker.EventBuilder("ad_click_request_time")
                                .param("ID", platform.posName)
                                .duration(SystemClock.uptimeMillis() - loadStartTime)
                                .build()
                                .report();
                        if (splashAdListener != null) {
                            splashAdListener.onLoadFailed(platform);
                        }
                    }

                    @Override
                    public void onAdFullScreenDismissed(InMobiNative ad) {
                        // Splash dismissal only dispatches the close event. Unlike the
                        // interstitial listener, it does not call onAdClosed.
                        Utils.dispatchEvent(AdEvent.SPLASH_CLOSE);
                    }

                    @Override
                    public void onAdImpressed(InMobiNative ad) {
                        // An impression cancels the pending 3 s task and adds the button at once.
                        // If the task already ran, the tag check in addCloseButton stops a second
                        // button.
                        UnionSdkUtils.getInstance().getMainHandler().removeCallbacks(dismissTask);
                        addCloseButton();
                        InMobiAdPlatform.this.onAdShown(AdManager.AdPositionType.splash, platform.posId, platform.posName);
                        InMobiAdPlatform.this.reportEvent(platform.posName, InMobiAdPlatform.this.impressionReport);
                        InMobiAdPlatform.this.trackImpression(platform.posId, AdManager.AdPositionType.splash);
                        Utils.dispatchEvent(AdEvent.SPLASH_SHOW);
                    }

                    @Override
                    public void onAdClicked(InMobiNative ad) {
                        InMobiAdPlatform.this.reportClick(AdManager.AdPositionType.splash, "inmobi_ad_click", platform.posName);
                        InMobiAdPlatform.this.trackClick(platform.posId, AdManager.AdPositionType.splash);
                    }
                };
                // posId must parse as a long. A non-numeric id throws NumberFormatException inside
                // this runnable, before adLoading is set.
                InMobiNative inMobiNative = new InMobiNative(Utils.getActivity(),
                        Long.parseLong(platform.posId), listener);
                // Set before load() so that canLoad blocks new requests until one of the load
                // callbacks clears it.
                adLoading = true;
                inMobiNative.load();
            }
        });
    }

    /**
     * Adds a close button, tagged "close", at the top right of splashContainer. Clicking it
     * empties splashContainer and detaches it from adContainer.
     */
    private void addCloseButton() {
        // The 3 s fallback and a late impression both come here; the splash keeps one button.
        if (splashContainer.findViewWithTag("close") != null) return;
        ImageView closeBtn = new ImageView(Utils.getActivity());
        closeBtn.setTag("close");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both containers are checked because the click can arrive after the views are
                // gone.
                if (adContainer != null && splashContainer != null) {
                    splashContainer.removeAllViews();
                    adContainer.removeView(splashContainer);
                }
            }
        });

        DisplayMetrics displayMetrics = Utils.getActivity().getResources().getDisplayMetrics();
        // Converts 15 dp and 6 dp to pixels and truncates them. At density 2.75, margin is 41
        // (from 41.25) and padding is 16 (from 16.5).
        int margin = (int)(displayMetrics.density * 15);
        int padding = (int)(displayMetrics.density * 6);
        closeBtn.setBackground(Utils.getActivity().getResources().getDrawable(R.drawable.bg_round));
        closeBtn.setImageResource(R.drawable.ic_close);
        closeBtn.setPadding(padding, padding, padding, padding);

        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtnParams.rightMargin = margin;
        closeBtnParams.topMargin = margin;
        closeBtnParams.gravity = Gravity.RIGHT|Gravity.TOP;
        splashContainer.addView(closeBtn, closeBtnParams);
    }

    @Override
    protected void showInterstitial(AdCallback listener, String placement, String pos) {
        // The cached object is cast to InMobiNative, so only ads cached by loadInterstitial are
        // expected under this placement.
        InMobiNative inMobiNative = (InMobiNative) getInterstitialAd(placement);
        // An ad that is cached but not ready takes the same failure path as a missing one.
        if (inMobiNative != null && inMobiNative.isReady()) {
            new EventTracker.EventBuilder("inmobi_ad_show")
                    .param("ID", pos)
                    .build()
                    .report();
            // A new frame is built on every show and overwrites the previous overlayAd reference.
            overlayAd = new FrameLayout(Utils.getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            overlayAd.setLayoutParams(layoutParams);
            overlayAd.removeAllViews();
            // Asks InMobi for the ad view at the full screen size in pixels, with overlayAd
            // serving as both the reused view and the parent.
            overlayAd.addView(inMobiNative.getPrimaryViewOfWidthAndHeight(Utils.getActivity(), overlayAd,
                    overlayAd, Utils.getActivity().getResources().getDisplayMetrics().widthPixels,
                    Utils.getActivity().getResources().getDisplayMetrics().heightPixels));
            // The overlay stays on adContainer until the countdown's close icon removes it.
            adContainer.addView(overlayAd);
        } else {
            // With no ready ad, onAdFailed is reported and nothing is added to the screen.
            onAdFailed(AdManager.AdPositionType.interstitial, placement, pos);
        }
    }

    // Shows the splash ad; the close button appears after 3 s unless an impression adds it first.
    @Override
    public void showSplash(AdCallback listener, String placement, String pos) {
        // The callback is stored and closed is reset before the ready check, so they are set even
        // when the show fails.
        this.listener = listener;
        closed = false;
        InMobiNative inMobiNative = (InMobiNative) getSplashAd(placement);
        if (inMobiNative != null && inMobiNative.isReady()) {
            // A black backdrop fills whatever part of the screen the ad view leaves uncovered.
            splashContainer.setBackgroundColor(Color.parseColor("#000000"));
            int width = Utils.getActivity().getResources().getDisplayMetrics().widthPixels;
            int height = Utils.getContext().getResources().getDisplayMetrics().heightPixels;
            splashContainer.addView(inMobiNative.getPrimaryViewOfWidthAndHeight(Utils.getActivity(),
                    splashContainer, splashContainer, width, height));
            // Removing first moves splashContainer to the top of adContainer's children. It also
            // avoids the IllegalStateException Android throws when a view that already has a
            // parent is added again; removeView does nothing if it is not attached.
            adContainer.removeView(splashContainer);
            adContainer.addView(splashContainer);
            // Fallback in case no impression callback comes within 3 s.
            UnionSdkUtils.getInstance().getMainHandler().postDelayed(dismissTask, 3000);
        } else {
            onAdFailed(AdManager.AdPositionType.splash, placement, pos);
            // On failure the splash views are cleared and the container is detached, so no
            // leftover black screen remains.
            splashContainer.removeAllViews();
            adContainer.removeView(splashContainer);
        }
    }

    // Only one InMobi request may be in flight at a time.
    @Override
    protected boolean canLoad(Platform platform, int attempt, AdManager.AdPositionType position) {
        if (adLoading) return false;
        return super.canLoad(platform, attempt, position);
    }

    /**
     * Follows loadSplash, except that it caches with biddingPrice, reports closes through
     * onAdClosed and starts the close countdown on impression.
     */
    @Override
    protected void loadInterstitial(final Platform platform, final AdCallback interstitialAdListener, final int attempt) {
        final long loadStartTime = SystemClock.uptimeMillis();
        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                NativeAdEventListener listener = new NativeAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiNative ad) {
                        adLoading = false;
                        new EventTracker.EventBuilder("ad_click_request_time")
                                .param("ID", platform.posName)
                                .duration(SystemClock.uptimeMillis() - loadStartTime)
                                .build()
                                .report();
                        // The bidding price is stored with the cached ad, next to posId and
                        // attempt.
                        InMobiAdPlatform.this.cacheInterstitialAd(platform.posId, ad, attempt, platform.biddingPrice);
                        InMobiAdPlatform.this.reportEvent(platform.posName, InMobiAdPlatform.this.loadReport);
                        InMobiAdPlatform.this.trackFill(platform.posId, AdManager.AdPositionType.interstitial);
                        if (interstitialAdListener != null) {
                            interstitialAdListener.onLoaded(platform, false);
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
                        adLoading = false;
                        InMobiAdPlatform.this.reportError(status.getStatusCode().name() + "_" + status.getMessage(), platform.posName);
                        new EventTracker.EventBuilder("ad_click_request_time")
                                .param("ID", platform.posName)
                                .duration(SystemClock.uptimeMillis() - loadStartTime)
                                .build()
                                .report();
                        if (interstitialAdListener != null) {
                            interstitialAdListener.onLoadFailed(platform);
                        }
                    }

                    @Override
                    public void onAdFullScreenDismissed(InMobiNative ad) {
                        // onAdClosed runs before the close event is dispatched, so the SDK's close
                        // handling runs before the event is dispatched.
                        InMobiAdPlatform.this.onAdClosed(AdManager.AdPositionType.interstitial, platform.posId, platform.posName);
                        Utils.dispatchEvent(AdEvent.INTERSTITIAL_CLOSE);
                    }

                    @Override
                    public void onAdImpressed(InMobiNative ad) {
                        Log.e("InMobi", "onAdImpressed");
                        InMobiAdPlatform.this.onAdShown(AdManager.AdPositionType.interstitial, platform.posId, platform.posName);
                        InMobiAdPlatform.this.reportEvent(platform.posName, InMobiAdPlatform.this.impressionReport);
                        InMobiAdPlatform.this.trackImpression(platform.posId, AdManager.AdPositionType.interstitial);
                        Utils.dispatchEvent(AdEvent.INTERSTITIAL_SHOW);
                        // The countdown is added to overlayAd, which is the frame built by the
                        // showInterstitial call made most recently.
                        addCloseCountdown();
                    }

                    @Override
                    public void onAdClicked(InMobiNative ad) {
                        InMobiAdPlatform.this.reportClick(AdManager.AdPositionType.interstitial, "inmobi_ad_click", platform.posName);
                        InMobiAdPlatform.this.trackClick(platform.posId, AdManager.AdPositionType.interstitial);
                    }
                };
                InMobiNative inMobiNative = new InMobiNative(Utils.getActivity(),
                        Long.parseLong(platform.posId), listener);
                adLoading = true;
                inMobiNative.load();
            }
        });
    }

    // Counts down 3 s on the interstitial, then replaces the counter with a close button.
    private void addCloseCountdown() {
        // Builds a white-on-black counter at the top right of overlayAd, with the same 15 dp
        // margin used for the close icon that replaces it.
        final DisplayMetrics displayMetrics = Utils.getActivity().getResources().getDisplayMetrics();
        final TextView overlayCountNumber = new TextView(Utils.getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final int margin15 = (int)(displayMetrics.density * 15);
        layoutParams.rightMargin = margin15;
        layoutParams.topMargin = margin15;
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        overlayCountNumber.setLayoutParams(layoutParams);
        int padding = (int)(displayMetrics.density * 6);
        // Vertical padding is half the horizontal padding. At density 2 that gives 12 px on the
        // sides and 6 px on top and bottom.
        overlayCountNumber.setPadding(padding, padding/2, padding, padding/2);
        overlayCountNumber.setTextColor(Color.parseColor("#ffffff"));
        overlayCountNumber.setBackgroundColor(Color.parseColor("#000000"));
        overlayAd.addView(overlayCountNumber, layoutParams);
        final int finalPadding = padding;
        // Runs for 3000 ms with 1000 ms ticks. onTick receives the time left until the timer
        // finishes.
        new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Rounding up turns time left into whole seconds. About 2990 ms shows "3s" and
                // 1990 ms shows "2s", so a tick that arrives slightly early does not skip a
                // number.
                overlayCountNumber.setText((int) Math.ceil(l / 1000.0) + "s");
            }
            @Override
            public void onFinish() {
                // The counter is hidden rather than removed, so it stays a child of overlayAd.
                overlayCountNumber.setVisibility(View.GONE);
                ImageView closeIcon = new ImageView(Utils.getActivity());
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Detaches the whole overlay frame, including the ad view, from
                        // adContainer.
                        adContainer.removeView(overlayAd);
                    }
                });
                closeIcon.setBackground(Utils.getActivity().getResources().getDrawable(R.drawable.bg_round));
                closeIcon.setImageResource(R.drawable.ic_close);
                closeIcon.setPadding(finalPadding, finalPadding, finalPadding, finalPadding);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = margin15;
                layoutParams.topMargin = margin15;
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                overlayAd.addView(closeIcon, layoutParams);
            }
        }.start();
    }

    /**
     * Banner, reward video and feed are not among getSupportedTypes, and these overrides do
     * nothing.
     */
    @Override
    protected void loadBanner(Platform platform, AdCallback bannerAdListener, int attempt) {

    }

    @Override
    protected void loadRewardVideo(Platform platform, AdCallback rewardAdListener, int attempt) {

    }

    @Override
    protected void loadFeed(Platform platform, float width, float height, AdCallback feedAdListener, int attempt) {

    }

    /**
     * Reward video is not a supported type here, so showing one does nothing.
     */
    @Override
    protected void showRewardVideo(AdCallback rewardListener, String placement, String pos) {

    }
}

/*
 * Adapts the TTAdSdk ad library to the shared AdAdapter flow, and initSdk must run first because
 * every load method calls createAdNative on the adManager it stores. Each load builds an AdSlot
 * from the Platform's posId and a size, notes a start time, and in the SDK callback reports
 * request-time and fill events. It then caches the ad through the base class by posId and
 * slotIndex and calls onLoaded or onLoadFailed on the AdCallback. Showing comes later: splash
 * views are swapped into splashContainer, and banner and feed views are added to their containers
 * from onRenderSuccess. Every load error passes through onAdError, which picks a tracking event by
 * code.
 */
package com.mellador.unionsdk.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.listener.AdCallback;
import com.mellador.unionsdk.listener.AdListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEvent;
import com.mellador.unionsdk.utils.ClickEyeHelper;
import com.mellador.unionsdk.utils.EventTracker;
import com.mellador.unionsdk.utils.LogUtils;
import com.mellador.unionsdk.utils.ScreenUtils;
import com.mellador.unionsdk.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 获取广告
 */

public class CsjAdManager extends AdAdapter implements AdListener {
    /**
     * Tag that onAdError passes to LogUtils.log for each load error it logs.
     */
    private final static String logTag = "穿山甲";

    /**
     * Set from TTAdSdk.getAdManager at the end of initSdk; each load method calls createAdNative
     * on it, so initSdk must run before any load.
     */
    private TTAdManager adManager;
    /**
     * One listener instance shared by every ad that gets a download listener: splash, banner and
     * feed ads whose interaction type is 4, and each reward video ad.
     */
    private AppDownloadListener downloadListener;
    /**
     * Replaced each time setupClickEye runs, so it belongs to the most recently shown splash ad.
     */
    private SplashClickEyeListener clickEyeListener;
    private ClickEyeHelper clickEyeHelper;

    protected TTNativeExpressAd bannerAd;
    /**
     * Timeout in milliseconds, passed only to loadSplashAd; the other load calls pass no timeout
     * of their own.
     */
    private final int timeoutMillis = 3000;
    /**
     * Read in the banner's onRenderSuccess: only while it is false does a render replace
     * bannerContainer's content and record the show.
     */
    protected boolean bannerRendered = false;
    /**
     * Shared by all reward ads: onRewardVerify sets it, onSkippedVideo reads it, and onAdClose
     * clears it. This way a skip after the reward was granted dispatches no REWARD_SKIP.
     */
    private boolean rewardVerified = false;
    /**
     * Read in the feed's onRenderSuccess the same way bannerRendered is read for banners; while it
     * is false, each successful render lays out the view.
     */
    protected boolean feedRendered = false;
    /**
     * Feed ad last fetched from the cache by showCachedExpressAd; its render call is what leads to
     * the onRenderSuccess listener set in loadFeed.
     */
    protected TTNativeExpressAd renderedAd;

    public CsjAdManager() {
        super();
    }

    /**
     * Calls TTAdSdk.init only when both appId and appName from the csj config are non-empty. Its
     * success and fail callbacks are empty, so the outcome of an asynchronous init is not passed
     * on to callers.
     */
    @Override
    public void initSdk() {
        String appId = UnionSdkUtils.getInstance().getConfig().csj.appId;
        String appName = UnionSdkUtils.getInstance().getConfig().csj.appName;
        // 第三方平台初始化
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(appName)
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                    .supportMultiProcess(false) //是否支持多进程，true支持
                    .asyncInit(true) // 是否允许异步初始化
                    .build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
        }
        // These two lines run even when init was skipped for a missing appId or appName, so the
        // fields are assigned whenever initSdk returns.
        this.adManager = TTAdSdk.getAdManager();
        this.downloadListener = new AppDownloadListener();
    }

    @Override
    protected AdManager.AdPositionType[] getSupportedTypes() {
        // Every value of AdPositionType is reported as supported, so the base class may route any
        // position type to this adapter.
        return AdManager.AdPositionType.values();
    }

    /**
     * Requests one splash ad sized to the full screen: the image size is in pixels and the express
     * size is the same screen in dp. The ad is only cached on success; showSplashAd later takes it
     * from the cache and places its view.
     */
    @Override
    protected void loadSplash(final Platform platform, final AdCallback callback, final int slotIndex){
        final String posId = platform.posId;
        final String posName = platform.posName;;
        int[] xy = ScreenUtils.getScreenSize(Utils.getContext());
        int x = xy[0];
        int y = xy[1];
        // Integer pixels divided by a float density give an unrounded float in dp; for example,
        // 1080 x 2400 px at density 3.0 gives 360 x 800 dp, and at 2.75 the width is about 392.7.
        float densityX = x / Utils.getActivity().getResources().getDisplayMetrics().density;
        float densityY = y / Utils.getActivity().getResources().getDisplayMetrics().density;

        // 创建广告位参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) // 广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(x, y) //仅开屏图片广告，其他广告暂时不用设置
                .setExpressViewAcceptedSize(densityX, densityY)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // 加载开屏广告
        final long startTime = SystemClock.uptimeMillis();
        // The third argument bounds the wait at timeoutMillis (3000 ms); if it expires, onTimeout
        // reports the load as failed.
        adManager.createAdNative(context).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // onAdError picks the tracking event by code before the request time is reported
                // and the callback is failed.
                CsjAdManager.this.onAdError(code, message, posName);
                new EventTracker.EventBuilder("ad_click_request_time").param("ID",posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                if (callback != null) {
                    callback.onLoadFailed(platform);
                }
            }

            @Override
            public void onTimeout() {
                // A timeout fails the callback without logging an error or reporting a
                // request-time event, unlike onError.
                if (callback != null) {
                    callback.onLoadFailed(platform);
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad counts as a failed load and is neither tracked as a fill nor cached.
                if (ttSplashAd == null) {
                    if (callback != null) {
                        callback.onLoadFailed(platform);
                    }
                    return;
                }
                // Duration runs from startTime, taken just before loadSplashAd, to the moment the
                // ad arrives.
                new EventTracker.EventBuilder("ad_click_request_time").param("ID",posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                new EventTracker.EventBuilder("union_ad_fill").param("ID",posName).build().report();
                trackFill(posId, AdManager.AdPositionType.splash);
                // Caching before onLoaded means a show started from the callback finds the ad
                // under posId.
                cacheAd(posId, ttSplashAd, slotIndex);

                if (callback != null) {
                    callback.onLoaded(platform, false);
                }
            }
        }, timeoutMillis);
    }

    /**
     * Takes the splash ad cached for posId and does nothing if there is none. When the ad has a
     * view, it binds the click-eye helper, dispatches SPLASH_SHOW, places the view and records the
     * show. Without a view it dispatches SPLASH_CLOSE, detaches the container and fails the
     * position. The interaction listener and download listener are set in both cases.
     */
    protected void showSplashAd(final String posId, final String posName) {
        final TTSplashAd splashAd = (TTSplashAd) getSplashAd(posId);
        if (splashAd != null) {
            View splashView = splashAd.getSplashView();
            if (splashView != null) {
                setupClickEye(splashAd, splashView);
                Utils.dispatchEvent(AdEvent.SPLASH_SHOW);
                // splashContainer is detached and re-added after it gets the view, so it becomes
                // adContainer's last child. If either container is null, no view is attached but
                // onAdShown still records the show.
                if (adContainer != null && splashContainer != null) {
                    splashContainer.removeAllViews();
                    adContainer.removeView(splashContainer);
                    splashContainer.addView(splashView);
                    adContainer.addView(splashContainer);
                }
                onAdShown(AdManager.AdPositionType.splash, posId, posName);
            } else {
                Utils.dispatchEvent(AdEvent.SPLASH_CLOSE);
                if (adContainer != null && splashContainer != null) {
                    splashContainer.removeAllViews();
                    adContainer.removeView(splashContainer);
                }

                onAdFailed(AdManager.AdPositionType.splash, posId, posName);
            }
            // 设置SplashView的交互监听器
            splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    reportClick(AdManager.AdPositionType.splash, "union_ad_click", posName);
                    trackClick(posId, AdManager.AdPositionType.splash);
                }

                @Override
                public void onAdShow(View view, int type) {
                    new EventTracker.EventBuilder("union_ad_impression").param("ID",posName).build().report();
                    trackImpression(posId, AdManager.AdPositionType.splash);
                }

                @Override
                public void onAdSkip() {
                    Utils.dispatchEvent(AdEvent.SPLASH_CLOSE);
                    if (adContainer != null && splashContainer != null) {
                        splashContainer.removeAllViews();
                        adContainer.removeView(splashContainer);
                    }
                }

                @Override
                public void onAdTimeOver() {
                    Utils.dispatchEvent(AdEvent.SPLASH_CLOSE);
                    if (adContainer != null && splashContainer != null) {
                        splashContainer.removeAllViews();
                        adContainer.removeView(splashContainer);
                    }
                }
            });
            // 下载类广告设置下载监听器
            if (splashAd.getInteractionType() == 4) {
                splashAd.setDownloadListener(downloadListener);
            }
        }
    }

    /**
     * Creates a fresh SplashClickEyeListener for this ad and binds the ad, its view and the
     * activity's decor view to the ClickEyeHelper singleton. The listener tells the SDK not to use
     * click-eye, so the animation callbacks depend on the SDK honouring that answer.
     */
    private void setupClickEye(TTSplashAd splashAd, View splashView) {
        if (splashAd != null && splashView != null) {
            //设置SplashView的eye监听器
            clickEyeListener = new SplashClickEyeListener(Utils.getActivity(), splashAd, splashContainer, true);
            splashAd.setSplashClickEyeListener(clickEyeListener);
            clickEyeHelper = ClickEyeHelper.getInstance();
            View view = Utils.getActivity().getWindow().getDecorView();
            clickEyeHelper.bindSplash(splashAd, splashView, view);
        }
    }
    
    /** 穿山甲banner广告加载
     * @param platform
     * @param callback
     * @param slotIndex
     */
    @Override
    protected void loadBanner(final Platform platform, final AdCallback callback, final int slotIndex) {
        final String posId = platform.posId;
        final String posName = platform.posName;;
        float density = context.getResources().getDisplayMetrics().density;
        // Default express size in dp: 400 x 60 in landscape and 600 x 60 in any other orientation.
        int expressViewWidth = Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 400 : 600;
        int expressViewHeight = 60;

        // A positive pixel size from the base class overrides the default. It is converted to dp
        // with rounding, and bannerContainer is resized to the same pixels. For example, 1080 x
        // 180 px at density 3.0 gives 360.5 and 60.5, which are truncated to 360 x 60 dp.
        if (bannerWidthPx > 0 && bannerHeightPx > 0) {
            expressViewHeight = (int) ((float) bannerHeightPx / density + 0.5f);
            expressViewWidth = (int) ((float) bannerWidthPx / density + 0.5f);
            bannerContainer.getLayoutParams().width = (int) bannerWidthPx;
            bannerContainer.getLayoutParams().height = (int) bannerHeightPx;
        }
        // Sixty dp in pixels, rounded: at density 2.75 this gives 165 + 0.5, truncated to 165 px.
        int imageAcceptedHeight = (int) (60.0f * density + 0.5f);
        //创建广告位参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId).setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, imageAcceptedHeight) //这个参数设置即可，不影响模板广告的size
                .build();
        final long startTime = SystemClock.uptimeMillis();
        //请求Banner模板广告
        adManager.createAdNative(context).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                CsjAdManager.this.onAdError(code, message, posName);
                new EventTracker.EventBuilder("ad_click_request_time").param("ID",posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                if (callback != null) {
                    callback.onLoadFailed(platform);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list fails the load before any fill is tracked.
                if (list == null || list.size() == 0) {
                    if (callback != null) {
                        callback.onLoadFailed(platform);
                    }
                    return;
                }
                new EventTracker.EventBuilder("ad_click_request_time").param("ID",posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                new EventTracker.EventBuilder("union_ad_fill").param("ID",posName).build().report();
                trackFill(posId, AdManager.AdPositionType.banner);

                // Only the first ad is used, even though up to three are requested; the others are
                // not cached.
                TTNativeExpressAd ad = list.get(0);
                // The interval is in milliseconds, so the banner rotates its creative every 30
                // seconds.
                ad.setSlideIntervalTime(30000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        reportClick(AdManager.AdPositionType.banner, "union_ad_click", posName);
                        trackClick(posId, AdManager.AdPositionType.banner);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        new EventTracker.EventBuilder("union_ad_impression").param("ID",posName).build().report();
                        trackImpression(posId, AdManager.AdPositionType.banner);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure acts only when the bannerAd field is set: it destroys
                        // that ad, clears the field and fails the position. With bannerAd null,
                        // the failure is ignored.
                        if (bannerAd != null) {
                            bannerAd.destroy();
                            bannerAd = null;

                            onAdFailed(AdManager.AdPositionType.banner, posId, posName);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (!bannerRendered) {
                            // The rendered view replaces everything bannerContainer holds, so only
                            // one banner view is ever attached at a time.
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(view);
                            onAdShown(AdManager.AdPositionType.banner, posId, posName);
                        }
                    }
                });

                // 绑定dislike回调
                bindDislike(ad, false, true, posId, posName, callback);

                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(downloadListener);
                }

                cacheAd(posId, ad, slotIndex);

                if (callback != null) {
                    callback.onLoaded(platform, false);
                }
            }
        });
    }

    /**
     * Attaches a dislike callback through the current activity, and returns without one when there
     * is no activity. Choosing a reason reports ad_banner_close for both kinds and records in
     * AdsStateStore whether the dislike came from a feed. It then hides the matching view and
     * calls onDismissed; isBanner alone decides which branch runs.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean isFeed, boolean isBanner, String posId, String posName, AdCallback callback) {
        if (Utils.getActivity() == null) return;

        ad.setDislikeCallback(Utils.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                new EventTracker.EventBuilder("ad_banner_close").param("ID", posName).build().report();
                if (isBanner) {
                    AdsStateStore.getInstance().setDislikedFromFeed(false);
                    hideBanner(posId, posName, true);
                } else {
                    AdsStateStore.getInstance().setDislikedFromFeed(true);
                    hideFeed(posId, posName, true);
                }
                if (callback != null) {
                    callback.onDismissed();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * 全屏视频广告加载
     */
    @Override
    public void loadInterstitial(final Platform platform, final AdCallback callback, final int slotIndex) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        // Without an activity, the orientation falls back to portrait.
        int orientation = Utils.getActivity() == null ? Configuration.ORIENTATION_PORTRAIT : Utils.getActivity().getResources().getConfiguration().orientation;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080, 1920)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1) // 2横屏，1竖屏
                .build();

        TTAdNative ttan = adManager.createAdNative(context);
        final long startTime = SystemClock.uptimeMillis();
        ttan.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                CsjAdManager.this.onAdError(code, message, posName);
                new EventTracker.EventBuilder("ad_click_request_time").param("ID",posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                if (callback != null) {
                    callback.onLoadFailed(platform);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Fill is reported before request time here, which is the reverse of the splash
                // and banner order.
                new EventTracker.EventBuilder("union_ad_fill").param("ID",posName).build().report();
                trackFill(posId, AdManager.AdPositionType.interstitial);
                new EventTracker.EventBuilder("ad_click_request_time").param("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                // The listener is attached before caching, so it is already in place when the
                // cached ad is shown later.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        CsjAdManager.this.onAdShown(AdManager.AdPositionType.interstitial, posId, posName);
                        // reportPrice receives the price field as it stands when the ad shows, not
                        // the biddingPrice passed to cacheInterstitialAd below.
                        CsjAdManager.this.reportPrice(AdManager.AdPositionType.interstitial, posName, CsjAdManager.this.price);;
                        trackImpression(posId, AdManager.AdPositionType.interstitial);
                        Utils.dispatchEvent(AdEvent.INTERSTITIAL_SHOW);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportClick(AdManager.AdPositionType.interstitial, "union_ad_click", posName);
                        trackClick(posId, AdManager.AdPositionType.interstitial);
                    }

                    @Override
                    public void onAdClose() {
                        // The base-class close handler runs before INTERSTITIAL_CLOSE is
                        // dispatched.
                        onAdClosed(AdManager.AdPositionType.interstitial, posId, posName);
                        Utils.dispatchEvent(AdEvent.INTERSTITIAL_CLOSE);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });

                // The bidding price is stored with the cached ad, unlike splash, banner and feed,
                // which use plain cacheAd.
                cacheInterstitialAd(posId, ad, slotIndex, platform.biddingPrice);

                if (callback != null) {
                    callback.onLoaded(platform, false);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /** 激励视频广告加载
     * @param platform
     * @param callback
     * @param slotIndex
     */
    @Override
    public void loadRewardVideo(final Platform platform, final AdCallback callback, final int slotIndex) {
        final String posId = platform.posId;
        final String posName = platform.posName;;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setUserID("123")                       //用户id, 非必传
                .setMediaExtra("media_extra")           //附加参数，非必传
                .setOrientation(1)                      //期望视频的播放方向：竖屏
                .build();

        final long startTime = SystemClock.uptimeMillis();
        adManager.createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                CsjAdManager.this.onAdError(code, message, posName);
                new EventTracker.EventBuilder("ad_click_request_time").param("ID",posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                if (callback != null) {
                    callback.onLoadFailed(platform);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                new EventTracker.EventBuilder("union_ad_fill").param("ID",posName).build().report();
                trackFill(posId, AdManager.AdPositionType.rewardVideo);
                // Request time is measured from startTime, which is taken just before
                // loadRewardVideoAd.
                new EventTracker.EventBuilder("ad_click_request_time").param("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        CsjAdManager.this.onAdShown(AdManager.AdPositionType.rewardVideo, posId, posName);
                        CsjAdManager.this.reportPrice(AdManager.AdPositionType.rewardVideo, posName, CsjAdManager.this.price);;
                        trackImpression(posId, AdManager.AdPositionType.rewardVideo);
                        Utils.dispatchEvent(AdEvent.REWARD_SHOW);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportClick(AdManager.AdPositionType.rewardVideo, "union_ad_click", posName);
                        trackClick(posId, AdManager.AdPositionType.rewardVideo);
                    }

                    @Override
                    public void onAdClose() {
                        // Cleared before the close is handled, so the next reward ad starts with
                        // no reward granted.
                        rewardVerified = false;
                        onAdClosed(AdManager.AdPositionType.rewardVideo, posId, posName);
                        Utils.dispatchEvent(AdEvent.REWARD_CLOSE);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors are logged through onAdError as a generic union_ad_error
                        // with code 10086 and a fixed message, and then the position is failed.
                        CsjAdManager.this.onAdError(10086, "custom err, onVideoError", posName);
                        onAdFailed(AdManager.AdPositionType.rewardVideo, posId, posName);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardType, String rewardName, int rewardAmount, String errorCode) {
                        // A false rewardVerify grants nothing: no flag, no event, no REWARD_VERIFY.
                        if (!rewardVerify) return;
                        rewardVerified = true;
                        new EventTracker.EventBuilder("union_ad_reward_done").param("ID", posName).build().report();
                        Utils.dispatchEvent(AdEvent.REWARD_VERIFY);
                    }

                    @Override
                    public void onSkippedVideo() {
                        // 未获得奖励时跳过
                        if (!rewardVerified) {
                            // A skip is signalled only when onRewardVerify has not yet succeeded
                            // during this showing.
                            Utils.dispatchEvent(AdEvent.REWARD_SKIP);
                        }
                    }
                });

                // Every reward ad gets the download listener; there is no interaction-type check
                // here.
                ad.setDownloadListener(CsjAdManager.this.downloadListener);

                cacheRewardVideoAd(posId, ad, slotIndex, platform.biddingPrice);

                if (callback != null) {
                    callback.onLoaded(platform, false);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }
        });
    }

    /**
     * Requests one express feed ad. Loading only tracks and caches it; the listener set here lays
     * out the view and records the show when the ad later renders, for example after
     * showCachedExpressAd calls render.
     */
    @Override
    protected void loadFeed(final Platform platform, final float width, final float height, final AdCallback callback, final int slotIndex) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        // The default width uses context's display metrics, while the override below uses the
        // activity's density.
        float expressViewWidth = context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density + 0.5f;
        float expressViewHeight = 0;
        // A positive size replaces its default and a missing one keeps it (height 0 adapts). For
        // example, width 1080 px with height 0 at density 3.0 gives 360.5 x 0 dp.
        if (width > 0 || height > 0) {
            float density = Utils.getActivity().getResources().getDisplayMetrics().density;
            expressViewHeight = height > 0 ? height / density + 0.5f : 0;
            expressViewWidth = width > 0 ? width / density + 0.5f : expressViewWidth;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(1)
                .build();
        final long startTime = SystemClock.uptimeMillis();
        //请求信息流模板广告
        adManager.createAdNative(context).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                CsjAdManager.this.onAdError(code, message, posName);
                new EventTracker.EventBuilder("ad_click_request_time").param("ID",posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                if (callback != null) {
                    callback.onLoadFailed(platform);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result fails the load, as in loadBanner.
                if (list == null || list.isEmpty()) {
                    if (callback != null) {
                        callback.onLoadFailed(platform);
                    }
                    return;
                }
                // Request time is reported before fill, matching the banner path.
                new EventTracker.EventBuilder("ad_click_request_time").param("ID",posName).duration(SystemClock.uptimeMillis() - startTime).build().report();
                new EventTracker.EventBuilder("union_ad_fill").param("ID", posName).build().report();
                trackFill(posId, AdManager.AdPositionType.feed);

                // Only the first ad is used; setAdCount(1) asks for a single ad.
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        reportClick(AdManager.AdPositionType.feed, "union_ad_click", posName);
                        trackClick(posId, AdManager.AdPositionType.feed);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        new EventTracker.EventBuilder("union_ad_impression").param("ID",posName).build().report();
                        trackImpression(posId, AdManager.AdPositionType.feed);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure dispatches FEED_RENDER_FAIL and fails the position
                        // without destroying the ad or clearing renderedAd.
                        Utils.dispatchEvent(AdEvent.FEED_RENDER_FAIL);
                        onAdFailed(AdManager.AdPositionType.feed, posId, posName);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //渲染成功
                        if (!feedRendered) {
                            Utils.dispatchEvent(AdEvent.FEED_RENDER_SUCCESS);

                            bindDislike(ad, false, false, posId, posName, callback);

                            if (ad.getInteractionType() == 4) {
                                ad.setDownloadListener(downloadListener);
                            }
                            // Position 0, 0 selects layoutFeedView's bottom-centre branch; the
                            // rendered width and height are passed as dp and converted to pixels
                            // there.
                            layoutFeedView(view, 0, 0, width, height);
                            onAdShown(AdManager.AdPositionType.feed, posId, posName);
                        }
                    }
                });

                // Cached before onLoaded so showCachedExpressAd can find it by posId.
                cacheAd(posId, ad, slotIndex);

                if (callback != null) {
                    callback.onLoaded(platform, false);
                }
            }
        });

    }

    /**
     * Adds the view to feedContainer, then positions and sizes the container, and does nothing
     * when feedContainer is null. A positive x or y removes gravity and translates by those
     * pixels. Otherwise the container sits bottom-centre with no translation. The dp size becomes
     * pixels with rounding: 360 x 120 dp at density 2.75 gives 990 x 330 px.
     */
    protected void layoutFeedView(View expressView, int x, int y, float width, float height) {
        if (feedContainer != null) {
            feedContainer.addView(expressView);

            if (x > 0 || y > 0) {
                ((FrameLayout.LayoutParams) feedContainer.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                feedContainer.setTranslationX(x);
                feedContainer.setTranslationY(y);
            } else {
                ((FrameLayout.LayoutParams) feedContainer.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER;
                feedContainer.setTranslationX(0);
                feedContainer.setTranslationY(0);
            }

            float density = Utils.getActivity().getResources().getDisplayMetrics().density;
            // Size is set after the view is added, so the new params take effect on the next
            // layout pass.
            feedContainer.getLayoutParams().width = (int) (width * density + 0.5f);
            feedContainer.getLayoutParams().height = (int) (height * density + 0.5f);
        }
    }

    /**
     * Clears feedContainer before rendering so the view added by onRenderSuccess is its only
     * child. The layout comes from loadFeed's listener, which always uses position 0, 0.
     */
    protected void showCachedExpressAd(String posId, int x, int y) {
        if (feedContainer != null) {
            feedContainer.removeAllViews();
        }

        // Passing false to getCachedAd selects how the base class looks up the cache; a miss
        // leaves renderedAd null and nothing renders.
        renderedAd = (TTNativeExpressAd) getCachedAd(posId, false);
        if (renderedAd != null) {
            renderedAd.render();
        }
    }

    @Override
    public void reportError(String posId, String posName) {
    }

    /**
     * Logs every error, then reports exactly one event: union_ad_request_frequently for code -8,
     * union_ad_cache_expired for -11, and union_ad_error for any other code. For union_ad_error,
     * posName, code and message are joined by underscores, so posName feed_a with code 5 and
     * message x gives ID feed_a_5_x.
     */
    @Override
    public void onAdError(int code, String message, String posName) {
        LogUtils.log(logTag, "" + code + "_" + message + "_" + posName);
        if (code == -8)
            new EventTracker.EventBuilder("union_ad_request_frequently").param("ID",posName).build().report();
        else if (code == -11) {
            new EventTracker.EventBuilder("union_ad_cache_expired").param("ID",posName).build().report();
        } else
            new EventTracker.EventBuilder("union_ad_error").param("ID", posName + "_" + code + "_" + message).build().report();
    }

    @Override
    protected String getPlatformKey() {
        // Returns the platformKey field held by the base class.
        return platformKey;
    }

    @Override
    protected void showInterstitial(AdCallback listener, String posId, String posName) {

    }

    @Override
    protected void showRewardVideo(AdCallback listener, String posId, String posName) {

    }

    /**
     * 开屏点睛监听
     */
    public class SplashClickEyeListener implements ISplashClickEyeListener {
        /**
         * A soft reference, so this listener does not keep the activity reachable;
         * showClickEyeView returns early once the reference is cleared.
         */
        private SoftReference<Activity> activityRef;
        private TTSplashAd splashAd;
        private View splashView;
        /**
         * Gates both animation callbacks; setupClickEye passes true.
         */
        private boolean enableClickEye = false;

        public SplashClickEyeListener(Activity activity, TTSplashAd ad, View view, boolean isSupportSplashClickEye) {
            activityRef = new SoftReference<Activity>(activity);
            splashAd = ad;
            splashView = view;
            enableClickEye = isSupportSplashClickEye;
        }

        /**
         * ClickEye开始启动，该方法由sdk内部调用
         */
        @Override
        public void onSplashClickEyeAnimationStart() {
            // When enabled, starts the helper's animation on the stored view.
            if (!enableClickEye) return;
            showClickEyeView();
        }

        /**
         * ClickEye完成，该方法由sdk内部调用
         */
        @Override
        public void onSplashClickEyeAnimationFinish() {
            if (!enableClickEye) return;
            // The shared helper is reset before the containers are checked, so its state is
            // cleared even when dismissSplashViews finds a container missing.
            ClickEyeHelper.getInstance().reset();
            dismissSplashViews();
        }

        /**
         * 开屏广告是否支持点睛功能
         * @param isSupportClickEye SDK判断的是否支持点睛
         * @return 始终返回false，不使用点睛功能
         */
        @Override
        public boolean isSupportSplashClickEye(boolean isSupportClickEye) {
            // The SDK's answer is recorded in the helper before false is returned to the SDK.
            ClickEyeHelper.getInstance().setSupportClickEye(isSupportClickEye);
            return false; //不使用点睛功能
        }

        /**
         * This does nothing when adContainer or splashContainer is null.
         */
        private void dismissSplashViews() {
            if (adContainer != null && splashContainer != null) {
                splashContainer.removeAllViews();
                adContainer.removeView(splashContainer);
            }
        }

        private void showClickEyeView() {
            // Skips the animation if the activity has been collected or the ad or view is missing.
            if (activityRef.get() == null || splashAd == null || splashView == null) {
                return;
            }
            // The activity's content view is passed as both ViewGroup arguments. When the
            // animation ends, the ad is told through splashClickEyeAnimationFinish, provided
            // splashAd is still set.
            ClickEyeHelper.getInstance().startClickEyeAnimation(splashView, (ViewGroup)activityRef.get().findViewById(android.R.id.content), (ViewGroup)activityRef.get().findViewById(android.R.id.content), new ClickEyeHelper.ClickEyeCallback() {
                @Override
                public void onAnimationEnd() {
                    if (splashAd != null) {
                        splashAd.splashClickEyeAnimationFinish();
                    }
                }

                @Override
                public void onAnimationStart(int durationMs) {
                }
            });
        }
    }

}

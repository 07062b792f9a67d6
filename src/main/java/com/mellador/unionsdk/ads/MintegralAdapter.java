/*
 * Adapts the MBridge SDK to the AdAdapter base for four ad types: reward video, interstitial,
 * banner and splash. Reward video and interstitial run bid, then load, then show. bid stores a bid
 * token and prices on the Platform, and the load step picks a bid-based or a plain SDK handler
 * depending on whether that token is empty, then caches it for the matching show method. Banner
 * views and splash handlers are built and cached at load time, but their network request starts
 * only in showBanner or showSplash. Banner state (view, timeout task, ids, start time) lives in
 * fields shared by showBanner, the banner listener and hideBanner. SDK callbacks become tracking
 * events and base-class notifications.
 */
package com.mellador.unionsdk.ads;

import static com.mellador.unionsdk.ads.AdManager.AdPositionType.banner;
import static com.mellador.unionsdk.ads.AdManager.AdPositionType.interstitial;
import static com.mellador.unionsdk.ads.AdManager.AdPositionType.rewardVideo;
import static com.mellador.unionsdk.ads.AdManager.AdPositionType.splash;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.listener.AdCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEvent;
import com.mellador.unionsdk.utils.EventTracker;
import com.mellador.unionsdk.utils.LogUtils;
import com.mellador.unionsdk.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**渠道类*/
public class MintegralAdapter extends AdAdapter {

    /**日志TAG*/
    private static final String TAG = "MTG";

    /**广告全部类型*/
    @Override
    protected AdManager.AdPositionType[] getSupportedTypes() {
        // Feed is not listed, which matches the empty loadFeed below.
        return new AdManager.AdPositionType[]{rewardVideo,interstitial,banner,splash};
    }

    /**初始化*/
    @Override
    public void initSdk() {
        // Both values come from the mtg section of the shared config. If either is null or empty,
        // the method returns before touching the SDK, so no initialization takes place.
        String appId = UnionSdkUtils.getInstance().getConfig().mtg.appId;
        String appKey = UnionSdkUtils.getInstance().getConfig().mtg.appKey;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        // The SDK singleton builds its own configuration map from the id and key, then initializes
        // with the adapter's context.
        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        mBridgeSDK.init(mBridgeSDK.getMBConfigurationMap(appId, appKey), context);
    }

    /**是否可销毁*/
    @Override
    protected boolean isDestroyable(AdManager.AdPositionType adType) {
        // Banner和开屏广告不可销毁
        if (adType == banner || adType == splash) {
            return false;
        }
        // The remaining supported types, reward video and interstitial, report true.
        return true;
    }


    ///////////////////////////////////////////////////////////////////////////
    // ad listener
    ///////////////////////////////////////////////////////////////////////////

    /**广告展示*/
    @Override
    protected void onAdShown(final AdManager.AdPositionType adType, final String posId, final String adId) {
        // SDK impression callbacks arrive here, so they always ask handleAdShown to report load
        // time. showBanner's re-show path calls handleAdShown directly with reportTime false
        // instead.
        handleAdShown(adType, posId, adId, true);
    }

    /**广告展示，reportTime 为 false 时不上报 banner 请求耗时*/
    protected void handleAdShown(AdManager.AdPositionType adType, final String posId, final String adId, boolean reportTime) {
        // The base class is notified first. Everything below applies only to banner, so other
        // types pass through unchanged.
        super.onAdShown(adType, posId, adId);
        if (adType == banner) {
            // An impression cancels the pending 3-second timeout, so it cannot release a banner
            // that is already on screen.
            if (bannerTimeoutTask != null) {
                handler.removeCallbacks(bannerTimeoutTask);
            }
            // showBanner sets bannerListener and the line below clears it, so only the first
            // impression after each showBanner reports elapsed time. Later refresh impressions
            // find it null. Example: a load started at uptime 10000 ms with an impression at 11200
            // ms reports a duration of 1200.
            if (bannerListener != null && reportTime) {
                new EventTracker.EventBuilder("ad_click_request_time")
                        .param("ID", adId)
                        .duration(SystemClock.uptimeMillis() - bannerStartTime)
                        .build()
                        .report();
            }
            bannerListener = null;
        }
    }

    /**广告失败*/
    @Override
    protected void onAdFailed(final AdManager.AdPositionType adType, final String posId, final String adId) {
        // Banner failures, including the timeout path that calls this method, report how long the
        // request ran since bannerStartTime before the base class handles the failure.
        if (adType == banner) {
            new EventTracker.EventBuilder("ad_click_request_time")
                    .param("ID", adId)
                    .duration(SystemClock.uptimeMillis() - bannerStartTime)
                    .build()
                    .report();
        }
        super.onAdFailed(adType, posId, adId);
    }

    ///////////////////////////////////////////////////////////////////////////
    // banner
    ///////////////////////////////////////////////////////////////////////////
    private Runnable bannerTimeoutTask;
    /**
     * The banner view currently attached to bannerContainer. When null, the next showBanner takes
     * one from the cache and loads it. When non-null, showBanner re-shows this view without a new
     * request.
     */
    private MBBannerView bannerView;

    /**
     * The posId from the latest showBanner call, used by reportBannerEvent when tracking fill and
     * impression.
     */
    private String postId;

    /**
     * The adId from the latest showBanner call. While it is null or empty, reportBannerEvent does
     * nothing.
     */
    private String adId;


    /**
     * Uptime in ms when the banner load started; the base for the durations reported on banner
     * impression and failure.
     */
    private long bannerStartTime;

    /**
     * true records a fill (mtg_ad_fill plus trackFill) and false records an impression
     * (mtg_ad_impression plus trackImpression), both keyed to the ids saved by showBanner. The
     * guard drops calls made before showBanner has set adId.
     */
    protected void reportBannerEvent(boolean isFill) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (isFill) {
            new EventTracker.EventBuilder("mtg_ad_fill")
                    .param("ID", adId)
                    .build()
                    .report();
            trackFill(postId, banner);
        } else {
            new EventTracker.EventBuilder("mtg_ad_impression")
                    .param("ID", adId)
                    .build()
                    .report();
            trackImpression(postId, banner);
        }
    }

    /**创建view*/
    private void createBannerView(final Platform platform, final AdCallback callback, final int pos) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        final MBBannerView view = new MBBannerView(context);
        // A caller-set size in the base fields wins and is applied to both the view and
        // bannerContainer. The int cast truncates the float pixel values, so 320.7 becomes 320.
        if (bannerWidthPx > 0 && bannerHeightPx > 0) {
            view.setLayoutParams(new FrameLayout.LayoutParams((int) bannerWidthPx, (int) bannerHeightPx));
            bannerContainer.getLayoutParams().width = (int) bannerWidthPx;
            bannerContainer.getLayoutParams().height = (int) bannerHeightPx;
        } else {
            // Without a set size, the height is 60 dp times the screen density, rounded. For
            // example, density 2.75 gives Math.round(165.0) = 165 px. Landscape wraps the width
            // and portrait fills the parent.
            float density = Utils.getActivity().getResources().getDisplayMetrics().density;
            if (Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Math.round(60 * density)));
            } else {
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(60 * density)));
            }
        }
        // The BannerSize type passed to init also depends on orientation: 4 in landscape, 3 in
        // portrait. The orientation is read again from the current activity configuration.
        if (Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.init(new BannerSize(4, 0, 0), "", posId);
        } else {
            view.init(new BannerSize(3, 0, 0), "", posId);
        }
        // Close-button display and a refresh time of 15 are set once here, before the listener is
        // attached and the view is cached.
        view.setAllowShowCloseBtn(true);
        view.setRefreshTime(15);
        view.setBannerAdListener(new BannerAdListener() {
            // Acts only while bannerView is non-null. If the 3-second timeout already released the
            // banner, bannerView is null, this late failure is ignored, and onAdFailed is not
            // reported twice. Otherwise it cancels the timeout, reports the SDK message, and
            // releases the view and empties the container before notifying the failure.
            @Override
            public void onLoadFailed(MBridgeIds ids, String message) {
                if (bannerView != null) {
                    if (bannerTimeoutTask != null) {
                        handler.removeCallbacks(bannerTimeoutTask);
                    }
                    reportError(posName, message);
                    releaseExpressAd(posId, bannerView);
                    bannerView.release();
                    bannerView = null;
                    bannerContainer.removeAllViews();
                    onAdFailed(banner, posId, posName);
                }
            }

            // Reports only a fill. The timeout keeps running until an impression, a load failure
            // or the next showBanner cancels it.
            @Override
            public void onLoadSuccessed(MBridgeIds ids) {
                reportBannerEvent(true);
            }

            // onAdShown cancels the timeout and reports load time. The impression is then counted
            // against the ids stored by showBanner.
            @Override
            public void onLogImpression(MBridgeIds ids) {
                onAdShown(banner, posId, posName);
                reportBannerEvent(false);
            }

            // Clicks are reported with posName and tracked against posId.
            @Override
            public void onClick(MBridgeIds ids) {
                reportClick(banner, "mtg_ad_click", posName);
                trackClick(posId, banner);
            }

            @Override
            public void onLeaveApp(MBridgeIds ids) {
            }

            @Override
            public void showFullScreen(MBridgeIds ids) {
            }

            @Override
            public void closeFullScreen(MBridgeIds ids) {
            }

            // A user close marks the banner as not showing and destroys the view through
            // hideBanner with destroy true. Only after that is the caller told it was dismissed.
            @Override
            public void onCloseBanner(MBridgeIds ids) {
                AdsStateStore.getInstance().setBannerShowing(false);
                new EventTracker.EventBuilder("ad_banner_close")
                        .param("ID", posName)
                        .build()
                        .report();
                hideBanner(posId, posName, true);
                callback.onDismissed();
            }
        });
        // The view is cached and reported as loaded before any ad is requested. The real load
        // starts when showBanner attaches it, so onLoaded here only means the view exists.
        cacheAd(posId, view, pos);
        callback.onLoaded(platform, false);
    }

    @Override
    public void showBanner(AdCallback listener, String posId, String adId) {
        // Any timeout left from an earlier showBanner is cancelled first, so it cannot release the
        // view this call uses.
        if (bannerTimeoutTask != null) {
            handler.removeCallbacks(bannerTimeoutTask);
        }
        // The listener, closed flag and ids are stored before the branch, so the banner listener
        // callbacks and reportBannerEvent use this call's values.
        bannerListener = listener;
        bannerClosed = false;
        bannerContainer.setVisibility(View.VISIBLE);
        this.adId = adId;
        postId = posId;
        // With no attached view, the cached one is taken, attached, timed and loaded. If the cache
        // returns null, nothing is requested and no failure is reported, but the container stays
        // visible.
        if (bannerView == null) {
            bannerView = (MBBannerView) getCachedAd(posId, false);
            if (bannerView != null) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView);
                // The start time is taken right before load, so handleAdShown and onAdFailed
                // measure the request itself.
                bannerStartTime = SystemClock.uptimeMillis();
                new EventTracker.EventBuilder("mtg_ad_request")
                        .param("ID", adId)
                        .build()
                        .report();
                trackRequest(posId, banner);
                bannerView.load();
                // 3秒内未展示则释放 banner 并按失败处理
                bannerTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // The timeout runs on handler but re-posts its cleanup through the
                        // UnionSdkUtils main handler. There it repeats onLoadFailed's release
                        // steps. The bannerView check makes it a no-op if a load failure already
                        // released the view.
                        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (bannerView != null) {
                                    releaseExpressAd(posId, bannerView);
                                    bannerView.release();
                                    bannerView = null;
                                    bannerContainer.removeAllViews();
                                    onAdFailed(banner, posId, adId);
                                }
                            }
                        });
                    }
                };
                // Cancelled by an impression, a load failure or the next showBanner.
                handler.postDelayed(bannerTimeoutTask, 3000);
            }
        } else {
            // An already attached view is shown again without a new request. The base class is
            // notified with reportTime false, so no load duration is reported, and one impression
            // is counted.
            handleAdShown(banner, posId, adId, false);
            reportBannerEvent(false);
        }
    }

    /**关闭*/
    @Override
    public void hideBanner(String posId, String adId, boolean destroy) {
        // The base class handles its part first. destroy true releases the view and empties the
        // container, so the next showBanner loads a fresh cached view. destroy false only hides
        // the container and keeps bannerView, so the next showBanner takes the re-show path.
        super.hideBanner(posId, adId, destroy);
        if (destroy) {
            if (bannerView != null) {
                releaseExpressAd(posId, bannerView);
                bannerView.release();
                bannerView = null;
            }
            bannerContainer.removeAllViews();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadBanner(Platform platform, AdCallback callback, int pos) {
        // Loading a banner only builds and caches the view. The request itself is made in
        // showBanner.
        createBannerView(platform, callback, pos);
    }



    ///////////////////////////////////////////////////////////////////////////
    // bid / reward video / interstitial
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void bid(Platform platform, AdCallback callback) {
        // Each call uses a new BidManager for the placement. The listener below captures platform
        // and callback.
        BidManager bidManager = new BidManager(new CommonBidRequestParams("",platform.posId));
        // Start time for the ad_bidding_time event, whose id is posName and elapsed ms joined by
        // an underscore, e.g. "<posName>_412".
        final long startTime = SystemClock.uptimeMillis();
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                // A failure leaves mtgBiddingToken empty, because it is cleared before bid. A
                // later loadRewardVideo or loadInterstitial then takes the non-bid handler.
                if (callback != null) {
                    callback.onLoadFailed(platform);
                }
            }

            @Override
            public void onSuccessed(BidResponsed responsed) {
                // A null response is dropped without calling the callback.
                if (responsed != null) {
                    new EventTracker.EventBuilder("ad_bidding_time")
                            .param("ID", platform.posName + "_" + (SystemClock.uptimeMillis() - startTime))
                            .build()
                            .report();
                    // Double.parseDouble throws NumberFormatException if getPrice returns a
                    // non-numeric string.
                    String price = responsed.getPrice();
                    double oPrice = Double.parseDouble(price);
                    // The pattern keeps at most two decimals and drops trailing zeros. US symbols
                    // force a '.' separator, so the text can be parsed back below whatever the
                    // device locale is. Example: 1.236 formats as "1.24" and 3.0 as "3".
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                    new EventTracker.EventBuilder("ad_bidding_price")
                            .param("ID", platform.posName + "_" + df.format(oPrice))
                            .build()
                            .report();
                    // The win notice is sent before the token is stored and the callback fires.
                    responsed.sendWinNotice(Utils.getActivity());
                    // These Platform fields carry the bid into the load step. The token selects
                    // the bid handler, originBiddingPrice goes into the impression price event,
                    // and biddingPrice is passed to the cache calls. Example: a price of 1.236
                    // stores 1.24 and (int)(1.236 * 7) = 8, because the cast truncates 8.652.
                    platform.mtgBiddingToken = responsed.getBidToken();
                    platform.originBiddingPrice = Double.parseDouble(df.format(oPrice));
                    platform.biddingPrice = (int) (oPrice * 7);
                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }
            }
        });
        // The request event and the token reset come before bid(), so a token from an earlier
        // round cannot be reused if this round fails.
        new EventTracker.EventBuilder("ad_bidding_request").param("ID", platform.posName).build().report();
        platform.mtgBiddingToken = "";
        bidManager.bid();
    }

    @Override
    public void loadRewardVideo(Platform platform, AdCallback callback, int pos) {
        // Passes on the token and price stored by bid. A null or empty token selects the plain
        // handler.
        requestRewardVideo(platform, callback, pos, platform.mtgBiddingToken, platform.originBiddingPrice);
    }

    /**获得激励视频*/
    private void requestRewardVideo(final Platform platform, final AdCallback callback, final int pos, final String token, final double price) {
        // startTime is taken when the handler is built, but the load runs later from the main
        // handler. Reported load times therefore include the wait for that post.
        final String posId = platform.posId;
        final String posName = platform.posName;
        final long startTime = SystemClock.uptimeMillis();
        // A non-empty token means a successful bid, and the bid handler loads with it. Otherwise
        // the plain handler does a normal load. Both branches register the same callbacks, except
        // that only this bid branch reports ad_impression_price.
        if (!TextUtils.isEmpty(token)) {
            final MBBidRewardVideoHandler rewardVideoHandler = new MBBidRewardVideoHandler(context, "", posId);
            rewardVideoHandler.playVideoMute(1);
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

                // Only onVideoLoadSuccess caches and reports the load; this earlier callback is
                // ignored.
                @Override
                public void onLoadSuccess(MBridgeIds ids) {
                }

                @Override

                public void onVideoLoadSuccess(MBridgeIds ids) {
                    // Load time and a fill are reported. The handler is then cached under posId
                    // with biddingPrice before the caller is told it loaded, so showRewardVideo
                    // can find it.
                    new EventTracker.EventBuilder("ad_click_request_time")
                            .param("ID", posName)
                            .duration(SystemClock.uptimeMillis() - startTime)
                            .build()
                            .report();
                    new EventTracker.EventBuilder("mtg_ad_fill")
                            .param("ID", posName)
                            .build()
                            .report();
                    trackFill(posId, rewardVideo);
                    cacheRewardVideoAd(posId, rewardVideoHandler, pos, platform.biddingPrice);
                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }

                @Override

                public void onVideoLoadFail(MBridgeIds ids, String message) {
                    // The SDK message is reported as an error, then the load time, and the caller
                    // learns of the failure last.
                    reportError(posName, message);
                    new EventTracker.EventBuilder("ad_click_request_time")
                            .param("ID", posName)
                            .duration(SystemClock.uptimeMillis() - startTime)
                            .build()
                            .report();
                    if (callback != null) {
                        callback.onLoadFailed(platform);
                    }
                }

                @Override

                public void onAdShow(MBridgeIds ids) {
                    // Two price values are used. reportPrice gets the adapter's own price field,
                    // while ad_impression_price uses the price argument, the two-decimal bid
                    // price, e.g. "<posName>_1.24".
                    onAdShown(rewardVideo, posId, posName);
                    reportPrice(rewardVideo, posName, MintegralAdapter.this.price);
                    trackImpression(posId, rewardVideo);
                    new EventTracker.EventBuilder("ad_impression_price")
                            .param("ID", posName + "_" + price)
                            .build()
                            .report();
                    Utils.dispatchEvent(AdEvent.REWARD_SHOW);
                }

                @Override

                public void onShowFail(MBridgeIds ids, String message) {
                    // Show failures are passed to onAdFailed with posName as the id.
                    reportError(posName, message);
                    onAdFailed(rewardVideo, posId, posName);
                }

                @Override

                public void onVideoAdClicked(MBridgeIds ids) {
                    reportClick(rewardVideo, "mtg_ad_click", posName);
                    trackClick(posId, rewardVideo);
                }

                @Override

                public void onVideoComplete(MBridgeIds ids) {
                    // Completion is reported and REWARD_VERIFY dispatched. The RewardInfo passed
                    // at close is not read.
                    new EventTracker.EventBuilder("mtg_ad_reward_done")
                            .param("ID", posName)
                            .build()
                            .report();
                    Utils.dispatchEvent(AdEvent.REWARD_VERIFY);
                }

                @Override

                public void onEndcardShow(MBridgeIds ids) {

                }


                @Override

                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    // Close goes through this class's onAdClosed, which calls the reward listener,
                    // and REWARD_CLOSE is dispatched after it.
                    onAdClosed(rewardVideo, posId, posName);
                    Utils.dispatchEvent(AdEvent.REWARD_CLOSE);
                }
            });
            // Loading is posted to the main handler instead of running on the caller's thread. The
            // listener is registered before the post.
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    MBBidRewardVideoHandler videoHandler = rewardVideoHandler;
                    videoHandler.loadFromBid(token);
                }
            });
        } else {
            // Plain path: the same callbacks as the bid branch, without the impression price
            // event.
            MBRewardVideoHandler rewardVideoHandler = new MBRewardVideoHandler(context, "", posId);
            rewardVideoHandler.playVideoMute(1);
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

                @Override

                public void onVideoLoadSuccess(MBridgeIds ids) {
                    new EventTracker.EventBuilder("ad_click_request_time")
                            .param("ID", posName)
                            .duration(SystemClock.uptimeMillis() - startTime)
                            .build()
                            .report();
                    new EventTracker.EventBuilder("mtg_ad_fill")
                            .param("ID", posName)
                            .build()
                            .report();
                    trackFill(posId, rewardVideo);
                    // biddingPrice is passed here too. After a failed bid it still holds whatever
                    // value the Platform already had, since bid only sets it on success.
                    cacheRewardVideoAd(posId, rewardVideoHandler, pos, platform.biddingPrice);
                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }

                @Override

                public void onLoadSuccess(MBridgeIds ids) {

                }

                @Override

                public void onVideoLoadFail(MBridgeIds ids, String message) {
                    reportError(posName, message);
                    new EventTracker.EventBuilder("ad_click_request_time")
                            .param("ID", posName)
                            .duration(SystemClock.uptimeMillis() - startTime)
                            .build()
                            .report();
                    if (callback != null) {
                        callback.onLoadFailed(platform);
                    }
                }

                @Override

                public void onAdShow(MBridgeIds ids) {
                    onAdShown(rewardVideo, posId, posName);
                    reportPrice(rewardVideo, posName, MintegralAdapter.this.price);
                    trackImpression(posId, rewardVideo);
                    Utils.dispatchEvent(AdEvent.REWARD_SHOW);
                }

                @Override

                public void onShowFail(MBridgeIds ids, String message) {
                    reportError(posName, message);
                    onAdFailed(rewardVideo, posId, posName);
                }

                @Override

                public void onVideoAdClicked(MBridgeIds ids) {
                    reportClick(rewardVideo, "mtg_ad_click", posName);
                    trackClick(posId, rewardVideo);
                }

                @Override

                public void onVideoComplete(MBridgeIds ids) {
                    new EventTracker.EventBuilder("mtg_ad_reward_done")
                            .param("ID", posName)
                            .build()
                            .report();
                    Utils.dispatchEvent(AdEvent.REWARD_VERIFY);
                }

                @Override

                public void onEndcardShow(MBridgeIds ids) {

                }


                @Override

                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    onAdClosed(rewardVideo, posId, posName);
                    Utils.dispatchEvent(AdEvent.REWARD_CLOSE);
                }
            });
            // As in the bid branch, the load is posted to the main handler after the listener is
            // set.
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    rewardVideoHandler.load();
                }
            });
        }
    }

    /**展示奖励视频*/
    @Override
    protected void showRewardVideo(AdCallback listener, final String posId, final String adId) {
        // The cached handler's type shows which path loaded it. A null lookup returns without
        // reporting anything. A handler that is not ready is reported as a failed show.
        Object ad = getRewardAd(posId);
        if (ad != null) {
            if (ad instanceof MBRewardVideoHandler) {
                MBRewardVideoHandler rewardVideoHandler = (MBRewardVideoHandler) ad;
                if (rewardVideoHandler.isReady()) {
                    new EventTracker.EventBuilder("mtg_ad_show")
                            .param("ID", adId)
                            .build()
                            .report();
                    rewardVideoHandler.show("1");
                } else {
                    onAdFailed(rewardVideo, posId, adId);
                }
            } else if (ad instanceof MBBidRewardVideoHandler) {
                MBBidRewardVideoHandler bidRewardVideoHandler = (MBBidRewardVideoHandler) ad;
                if (bidRewardVideoHandler.isBidReady()) {
                    new EventTracker.EventBuilder("mtg_ad_show")
                            .param("ID", adId)
                            .build()
                            .report();
                    bidRewardVideoHandler.showFromBid("1");
                } else {
                    onAdFailed(rewardVideo, posId, adId);
                }
            }
        }
    }

    /**插屏、激励广告关闭回调*/
    @Override
    protected void onAdClosed(AdManager.AdPositionType adType, String posId, String adId) {
        // Closes of interstitial and reward video go to the listener for that type when one is
        // set. Any other type is ignored.
        if (adType == interstitial) {
            if (interstitialListener != null) {
                interstitialListener.onClose(posId, adId);
            }
        } else if (adType == rewardVideo) {
            if (rewardListener != null) {
                rewardListener.onClose(posId, adId);
            }
        }
    }

    @Override
    public void loadInterstitial(Platform platform, AdCallback callback, int pos) {
        // Passes on the token and price from bid. A null or empty token selects the plain
        // interstitial handler.
        requestInterstitial(platform, callback, pos, platform.mtgBiddingToken, platform.originBiddingPrice);
    }

    /**获得插屏*/
    private void requestInterstitial(final Platform platform, final AdCallback callback, final int pos, final String token, final double price) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        final long startTime = SystemClock.uptimeMillis();
        // Mirrors requestRewardVideo with interstitial handlers, events and cache. Only the bid
        // branch reports ad_impression_price. On load failure, the caller is told before the load
        // time is reported.
        if (!TextUtils.isEmpty(token)) {
            final MBBidInterstitialVideoHandler interstitialVideoHandler = new MBBidInterstitialVideoHandler(context, "", posId);
            interstitialVideoHandler.playVideoMute(1);
            interstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {

                @Override

                public void onAdShow(MBridgeIds ids) {
                    // reportPrice uses the adapter's price field, while the event below uses the
                    // two-decimal bid price argument.
                    onAdShown(interstitial, posId, posName);
                    reportPrice(interstitial, posName, MintegralAdapter.this.price);
                    trackImpression(posId, interstitial);
                    new EventTracker.EventBuilder("ad_impression_price")
                            .param("ID", posName + "_" + price)
                            .build()
                            .report();
                    Utils.dispatchEvent(AdEvent.INTERSTITIAL_SHOW);
                }

                @Override

                public void onShowFail(MBridgeIds ids, String message) {
                    reportError(posName, message);
                    onAdFailed(interstitial, posId, posName);
                }

                @Override

                public void onVideoAdClicked(MBridgeIds ids) {
                    reportClick(interstitial, "mtg_ad_click", posName);
                    trackClick(posId, interstitial);
                }

                @Override

                public void onVideoComplete(MBridgeIds ids) {
                }

                @Override

                public void onEndcardShow(MBridgeIds ids) {
                }

                @Override

                public void onLoadSuccess(MBridgeIds ids) {
                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    new EventTracker.EventBuilder("ad_click_request_time")
                            .param("ID", posName)
                            .duration(SystemClock.uptimeMillis() - startTime)
                            .build()
                            .report();
                    new EventTracker.EventBuilder("mtg_ad_fill")
                            .param("ID", posName)
                            .build()
                            .report();
                    trackFill(posId, interstitial);
                    // Cached with biddingPrice before onLoaded, so showInterstitial can find the
                    // handler under posId.
                    cacheInterstitialAd(posId, interstitialVideoHandler, pos, platform.biddingPrice);
                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String message) {
                    reportError(posName, message);
                    if (callback != null) {
                        callback.onLoadFailed(platform);
                    }
                    new EventTracker.EventBuilder("ad_click_request_time")
                            .param("ID", posName)
                            .duration(SystemClock.uptimeMillis() - startTime)
                            .build()
                            .report();
                }

                // Closing calls the interstitial listener through onAdClosed, then dispatches
                // INTERSTITIAL_CLOSE. The IV reward close callback below does nothing.
                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    onAdClosed(interstitial, posId, posName);
                    Utils.dispatchEvent(AdEvent.INTERSTITIAL_CLOSE);
                }

                @Override
                public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo adInfo) {
                }
            });

            // The bid-token load runs on the main handler after the listener is registered.
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    MBBidInterstitialVideoHandler videoHandler = interstitialVideoHandler;
                    videoHandler.loadFromBid(token);
                }
            });
        } else {
            final MBInterstitialVideoHandler interstitialVideoHandler = new MBInterstitialVideoHandler(context, "", posId);
            interstitialVideoHandler.playVideoMute(1);
            interstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {

                @Override
                public void onAdShow(MBridgeIds ids) {
                    onAdShown(interstitial, posId, posName);
                    reportPrice(interstitial, posName, MintegralAdapter.this.price);
                    trackImpression(posId, interstitial);
                    Utils.dispatchEvent(AdEvent.INTERSTITIAL_SHOW);
                }

                @Override

                public void onShowFail(MBridgeIds ids, String message) {
                    reportError(posName, message);
                    onAdFailed(interstitial, posId, posName);
                }

                @Override

                public void onVideoAdClicked(MBridgeIds ids) {
                    reportClick(interstitial, "mtg_ad_click", posName);
                    trackClick(posId, interstitial);
                }

                @Override

                public void onVideoComplete(MBridgeIds ids) {
                }

                @Override

                public void onEndcardShow(MBridgeIds ids) {
                }

                @Override
                public void onLoadSuccess(MBridgeIds ids) {
                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    new EventTracker.EventBuilder("ad_click_request_time")
                            .param("ID", posName)
                            .duration(SystemClock.uptimeMillis() - startTime)
                            .build()
                            .report();
                    new EventTracker.EventBuilder("mtg_ad_fill")
                            .param("ID", posName)
                            .build()
                            .report();
                    trackFill(posId, interstitial);
                    // As in the bid branch, the handler is cached before the caller is told it
                    // loaded.
                    cacheInterstitialAd(posId, interstitialVideoHandler, pos, platform.biddingPrice);
                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String message) {
                    reportError(posName, message);
                    if (callback != null) {
                        callback.onLoadFailed(platform);
                    }
                    new EventTracker.EventBuilder("ad_click_request_time")
                            .param("ID", posName)
                            .duration(SystemClock.uptimeMillis() - startTime)
                            .build()
                            .report();
                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    onAdClosed(interstitial, posId, posName);
                    Utils.dispatchEvent(AdEvent.INTERSTITIAL_CLOSE);
                }

                @Override
                public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo adInfo) {
                }
            });

            // The plain load is likewise posted to the main handler after setup.
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    interstitialVideoHandler.load();
                }
            });

        }
    }

    // 此渠道不支持
    @Override
    protected void loadFeed(final Platform platform, final float width, final float height, final AdCallback callback, final int pos) {

    }

    @Override
    protected void showInterstitial(AdCallback listener, final String posId, final String adId) {
        // A missing ad returns silently, and a handler that is not ready is reported as a failed
        // show. The bid handler is shown with showFromBid, the plain one with show.
        Object ad = getInterstitialAd(posId);
        if (ad == null) {
            return;
        }
        if (ad instanceof MBInterstitialVideoHandler) {
            MBInterstitialVideoHandler interstitialVideoHandler = (MBInterstitialVideoHandler) ad;
            if (interstitialVideoHandler.isReady()) {
                new EventTracker.EventBuilder("mtg_ad_show")
                        .param("ID", adId)
                        .build()
                        .report();
                interstitialVideoHandler.show();
            } else {
                onAdFailed(interstitial, posId, adId);
            }

        } else if (ad instanceof MBBidInterstitialVideoHandler) {
            MBBidInterstitialVideoHandler interstitialVideoHandler = (MBBidInterstitialVideoHandler) ad;
            if (interstitialVideoHandler.isBidReady()) {
                new EventTracker.EventBuilder("mtg_ad_show")
                        .param("ID", adId)
                        .build()
                        .report();
                interstitialVideoHandler.showFromBid();
            } else {
                onAdFailed(interstitial, posId, adId);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // splash
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void loadSplash(final Platform platform, final AdCallback callback, final int pos) {
        // The ids are copied out before the post, so the posted setup and its listeners use this
        // platform's values.
        final String posId = platform.posId;
        final String posName = platform.posName;
        // The whole handler setup runs on the main handler. onLoaded fires once the handler is
        // cached, before any ad is requested, because the request happens in showSplash through
        // loadAndShow.
        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // startTime is set when the handler is built, so the reported load time also
                // includes the wait until showSplash runs.
                final long startTime = SystemClock.uptimeMillis();
                final MBSplashHandler splashHandler = new MBSplashHandler("", posId);
                // Load timeout 2 is passed to the SDK before the listeners are set.
                splashHandler.setLoadTimeOut(2);
                splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
                    @Override

                    public void onLoadSuccessed(MBridgeIds ids, int i) {
                        // Load time and a fill are reported when the SDK finishes loading inside
                        // loadAndShow.
                        new EventTracker.EventBuilder("ad_click_request_time")
                                .param("ID", posName)
                                .duration(SystemClock.uptimeMillis() - startTime)
                                .build()
                                .report();
                        new EventTracker.EventBuilder("mtg_ad_fill")
                                .param("ID", posName)
                                .build()
                                .report();
                        trackFill(posId, splash);
                        // splashContainer is attached only after a successful load, and onShowFailed
                        // and onDismiss detach it again.
                        adContainer.addView(splashContainer);
                    }

                    @Override

                    public void onLoadFailed(MBridgeIds ids, String message, int i) {
                        // Load time is reported even on failure, then the error and the failed ad.
                        new EventTracker.EventBuilder("ad_click_request_time")
                                .param("ID", posName)
                                .duration(SystemClock.uptimeMillis() - startTime)
                                .build()
                                .report();
                        reportError(posName, message);
                        onAdFailed(splash, posId, posName);
                    }

                    @Override

                    public void isSupportZoomOut(MBridgeIds ids, boolean b) {

                    }
                });

                splashHandler.setSplashShowListener(new MBSplashShowListener() {
                    @Override

                    public void onShowSuccessed(MBridgeIds ids) {
                        // Impression events come before onAdShown here, the reverse of the reward
                        // and interstitial paths.
                        new EventTracker.EventBuilder("mtg_ad_impression")
                                .param("ID", posName)
                                .build()
                                .report();
                        trackImpression(posId, splash);
                        Utils.dispatchEvent(AdEvent.SPLASH_SHOW);
                        onAdShown(splash, posId, posName);
                    }

                    @Override

                    public void onShowFailed(MBridgeIds ids, String message) {
                        // A failed show is reported, then the splash container is emptied and
                        // detached, undoing the attach made on load success.
                        onAdFailed(splash, posId, posName);
                        splashContainer.removeAllViews();
                        adContainer.removeView(splashContainer);
                    }

                    @Override

                    public void onAdClicked(MBridgeIds ids) {
                        reportClick(splash, "mtg_ad_click", posName);
                        trackClick(posId, splash);
                    }

                    @Override

                    public void onDismiss(MBridgeIds ids, int i) {
                        // Dismissal dispatches SPLASH_CLOSE and detaches the container. Unlike the
                        // reward and interstitial paths, it does not call onAdClosed.
                        Utils.dispatchEvent(AdEvent.SPLASH_CLOSE);
                        splashContainer.removeAllViews();
                        adContainer.removeView(splashContainer);
                    }

                    @Override

                    public void onAdTick(MBridgeIds ids, long l) {

                    }

                    @Override

                    public void onZoomOutPlayFinish(MBridgeIds ids) {

                    }

                    @Override

                    public void onZoomOutPlayStart(MBridgeIds ids) {

                    }
                });
                // Cached under posId so showSplash can fetch it with getSplashAd.
                cacheAd(posId, splashHandler, pos);
                if (callback != null) {
                    callback.onLoaded(platform, false);
                }
            }
        });

    }

    @Override
    public void showSplash(AdCallback listener, final String posId, String adId) {
        // listener and closed are base fields reset for this show. The request is tracked before
        // the cache lookup, so it is counted even when no handler is cached.
        this.listener = listener;
        closed = false;
        new EventTracker.EventBuilder("mtg_ad_request")
                .param("ID", adId)
                .build()
                .report();
        trackRequest(posId, splash);
        // getSplashAd must return an MBSplashHandler or null; the cast throws ClassCastException
        // for any other object.
        MBSplashHandler splashHandler = (MBSplashHandler) getSplashAd(posId);

        // Orientation 2 is applied only when a handler exists, an activity is available and that
        // activity is in landscape. Otherwise the handler's orientation is left unchanged.
        if (splashHandler != null && Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashHandler.setOrientation(2);
        }
        if (splashHandler != null) {
            // loadAndShow requests and displays into splashContainer, which the load listener
            // attaches to adContainer on success.
            splashHandler.loadAndShow(splashContainer);
        } else {
            // With no cached handler, the show is reported as a failure using adId.
            onAdFailed(splash, posId, adId);
        }
    }

    /**
     * SDK error codes are not handled here; the listeners report errors through reportError
     * instead.
     */
    @Override
    public void onAdError(int code, String message, String posName) {
        //Do nothing
    }

    /**
     * Callers pass posName as code, so both the log line and the mtg_ad_error id read
     * "<posName>_<message>". A null message is joined as the text null.
     */
    @Override
    public void reportError(String code, String message) {
        LogUtils.log(TAG, code + "_" + message);
        new EventTracker.EventBuilder("mtg_ad_error")
                .param("ID", code + "_" + message)
                .build()
                .report();
    }

    /**
     * Returns the base-class platformKey field unchanged.
     */
    @Override
    protected String getPlatformKey() {
        return platformKey;
    }
}

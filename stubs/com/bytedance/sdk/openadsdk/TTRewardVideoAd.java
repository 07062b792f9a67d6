// Stand-in for the Pangle (CSJ) ad SDK: a reward video with no view; show posts show, complete, reward, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    /** Whether a shown ad's reward is verified; a test may set false. */
    public static boolean rewardVerify = true;

    private RewardAdInteractionListener listener;

    /** onAdVideoBarClick, onVideoError and onSkippedVideo are not called: the video always completes. */
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardType, String rewardName, int rewardAmount, String errorCode);

        void onSkippedVideo();
    }

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Accepted and ignored: the stand-in downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /** The reward is one unit of type 0 named "reward", with no error code (null), verified as rewardVerify says. */
    public void showRewardVideoAd(Activity activity) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener l = listener;
                if (l != null) {
                    l.onAdShow();
                    l.onVideoComplete();
                    l.onRewardVerify(rewardVerify, 0, "reward", 1, null);
                    l.onAdClose();
                }
            }
        });
    }
}

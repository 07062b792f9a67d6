// Stand-in for the Mintegral ad SDK: a reward video loaded with a bid token (logic in VideoAdHandler).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends VideoAdHandler {

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        listen(listener);
    }

    public void loadFromBid(String token) {
        request(true, token);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid(String rewardId) {
        present();
    }
}

// Stand-in for the Mintegral ad SDK: a reward video loaded with load() (logic in VideoAdHandler).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends VideoAdHandler {

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        listen(listener);
    }

    public void load() {
        request(false, null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show(String rewardId) {
        present();
    }
}

// Stand-in for the Mintegral ad SDK: answers a bid with the set price and a token made from the unit id.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;

public class BidManager {

    /** The price every bid answers with; a test may change it. */
    public static String price = "1.0";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private BidListennning listener;

    /**
     * The placement id is not read, unlike Mintegral, whose bid request names the placement as
     * well as the unit.
     */
    public BidManager(CommonBidRequestParams params) {
        unitId = params.unitId;
    }

    /** The token a bid for this unit answers with; the bid handlers load only with it. */
    public static String makeToken(String unitId) {
        return "bid-" + unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        final String error;
        if (!MBridgeSDK.isInitialized()) {
            error = "SDK not initialised";
        } else if (TextUtils.isEmpty(unitId)) {
            error = "empty unit id";
        } else {
            error = null;
        }
        final BidResponsed responsed = new BidResponsed(price, makeToken(unitId));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFailed(error);
                } else {
                    listener.onSuccessed(responsed);
                }
            }
        });
    }
}

// Stand-in for the Mintegral ad SDK: the answer to BidManager.bid().
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {

    void onFailed(String msg);

    void onSuccessed(BidResponsed responsed);
}

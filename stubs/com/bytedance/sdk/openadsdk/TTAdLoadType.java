// Stand-in for the Pangle (CSJ) ad SDK: the load type of a request (accepted and ignored).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}

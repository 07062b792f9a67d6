// Stand-in for the Pangle (CSJ) ad SDK: download listener; the stand-in downloads nothing, so it is empty.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}

package com.mellador.unionsdk.ads;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Download listener for Pangle download ads. The stand-in SDK downloads nothing, so there are no
 * callbacks to hear.
 */
public class AppDownloadListener implements TTAppDownloadListener {
}

/*
 * AdAdapter declares this interface and leaves both methods to each network subclass.
 */
package com.mellador.unionsdk.listener;

/**
 * Error reporting of an ad network adapter.
 */
public interface AdListener {
    void onAdError(int code, String message, String posName);

    void reportError(String code, String message);
}

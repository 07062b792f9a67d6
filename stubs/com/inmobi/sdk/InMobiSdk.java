// Stand-in for the InMobi ad SDK: records the account id and the application it was initialised in.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    private static String accountId;
    private static Context appContext;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.appContext = context.getApplicationContext();
    }

    // True when init was given a non-empty account id in the same application as this context.
    public static boolean isInitialized(Context context) {
        return accountId != null && !accountId.isEmpty()
                && appContext != null && appContext == context.getApplicationContext();
    }
}

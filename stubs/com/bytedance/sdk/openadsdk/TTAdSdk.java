// Stand-in for the ad SDK (no ad service here): init starts it, after which it hands out its manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager manager;

    /**
     * Context and config are ignored here, unlike the SDK.
     */
    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}

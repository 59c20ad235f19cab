/*
 * Keeps the SDK start-up and its app id in one place: GameApplication starts it, and callers fetch
 * the manager afterwards.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK with the app's config and hands out its manager.
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_AD_APP_ID").build());
        // Set only after init returns.
        GameApplication.isInitSdk = true;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}

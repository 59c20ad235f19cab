/*
 * Starts the ad SDK when the app process starts, before any screen, so ads can load as soon as the
 * game asks.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class GameApplication extends Application {

    // Set once the ad SDK has started; RewardVideoAd.init starts it again while this is false.
    public static boolean isInitSdk;

    @Override
    public void onCreate() {
        super.onCreate();
        TTAdManagerHolder.init(this);
    }
}

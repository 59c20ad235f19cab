/*
 * Wraps one rewarded video ad from the ad SDK behind static methods that the game script calls,
 * and reports each outcome back through window.rewardVideoAd.onResult. init must run first to
 * store the context and activity, then createRewardedVideoAd builds the request slot and starts
 * load. When the SDK reports the ad cached, load's listener either plays it at once if show was
 * already asked for, or tells the script it is ready. show plays the ad on the UI thread and drops
 * the reference, so each loaded ad plays once and the next one needs a new load. All state lives
 * in static fields shared by these callbacks.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.cocos2dx.javascript.utils.Js;

public class RewardVideoAd {

    /**
     * Needed so show can post to the UI thread and hand the activity to the SDK; null until init
     * runs.
     */
    private static AppActivity activity;
    private static TTAdNative mTTAdNative;
    private static final String TAG = "RewardVideoAd";
    private static Context context;
    private static String mAdUnitId = "";
    /**
     * Holds the most recently loaded ad until show plays it, after which it is set back to null.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    private static AdSlot adSlot;
    /**
     * Nothing in this class changes it, so createRewardedVideoAd takes the branch that sets an
     * expected view size.
     */
    private static boolean mIsExpress = true;
    /**
     * Set only by the cache callbacks and cleared by onRewardVideoAdLoad and onError, so show
     * needs both this flag and a non-null ad.
     */
    private static boolean mIsLoaded;

    /**
     * Set when show finds no ready ad, so the next cache callback plays the ad instead of
     * reporting readiness.
     */
    private static Boolean needShowAd = false;
    /**
     * Sent to the script on close; true only if the video reached its end during the current
     * showing.
     */
    private static boolean isEnded;
    private static boolean isLoading = false;
    /**
     * Makes show ignore calls while an ad is on screen; cleared on close or on video error.
     */
    private static boolean showingAd = false;
    private static  int alignType = 2;
    /**
     * Goes true on the first download progress report for the ad's promoted app and back to false
     * on idle.
     */
    private static boolean mHasShowDownloadActive = false;

    /**
     * Must run before createRewardedVideoAd and show, since both use the stored context and
     * activity; it also starts SDK setup if GameApplication has not done it yet.
     */
    public static void init(Context context, AppActivity activity1) {
        RewardVideoAd.context = context;
        activity = activity1;
        //sdk尚未初始化时在此补做初始化
        if (!GameApplication.isInitSdk) {
            Log.d(TAG, "==再次进行sdk初始化");
            TTAdManagerHolder.init(activity);
        }
    }

    //清除广告资源
    public void clearRewardVideoAd() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

    /**
     * 初始化广告配置和广告
     *
     * @param adUnitId
     */
    public static void createRewardedVideoAd(String adUnitId, int alignType) {

        // Each call replaces the unit id and the slot, so later loads request the new unit.
        mAdUnitId = adUnitId;
        RewardVideoAd.alignType = alignType;
        Log.d("tag", "创建激励视频" + mAdUnitId);

        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        // A new native loader is made on every call, and load uses whichever one was made last.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        //step3:创建广告请求参数AdSlot
        if (mIsExpress) {
            //模板广告需要设置期望个性化模板广告的大小
            adSlot = new AdSlot.Builder()
                    .setCodeId(mAdUnitId)
                    .setExpressViewAcceptedSize(500, 500)
                    .setOrientation(2)
                    .build();
        } else {
            // Same slot without an expected view size, reached only when mIsExpress is false.
            adSlot = new AdSlot.Builder()
                    .setCodeId(mAdUnitId)
                    .setOrientation(2)
                    .build();
        }
        // Returns before any ad arrives; results come only through the listener set up in load.
        load();//加载比较耗时
    }

    /**
     * 展示激励广告
     */
    public static void show() {
        Log.d("tag", "展示激励视频");
        // A second show while one is on screen is dropped and sends nothing to the script.
        if (showingAd) {
            return;
        }
        // The readiness check runs on the UI thread, so it sees the state at that moment rather
        // than at the time show was called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //step6:在获取到广告后展示
                if (mttRewardVideoAd != null && mIsLoaded) {
                    Js.print("Callback --> show");
                    // Reset before playing so the close result reports true only if
                    // onVideoComplete fires during this showing.
                    isEnded = false;
                    showingAd = true;
                    needShowAd = false;
                    mttRewardVideoAd.showRewardVideoAd(activity);
                    // With the reference gone, a second show falls into the else branch until a
                    // new load delivers and caches another ad.
                    mttRewardVideoAd = null;
                } else {
                    // Remembers the request; when a cache callback later fires, it calls show
                    // instead of sending the ready results.
                    needShowAd = true;
                    Js.callGlobal("window.rewardVideoAd.onResult", 4, -1);
                    Js.print("请先加载广告");
                }
            }
        });
    }

    public static void load() {
        Log.d("tag", "加载激励视频，isLoading = " + isLoading);

        // Drops repeated calls while a request is in flight. onError, the cache callbacks and a
        // thrown request clear the flag.
        if (isLoading) {
            return;
        }
        try {

            isLoading = true;
            //step5:请求广告，对请求回调的广告作渲染处理
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Reports 1 with the SDK code and message; needShowAd stays set, so a later
                    // successful load still plays a pending show.
                    Log.d("tag", "==>>>>>激励视频加载失败,code = " + code + ",message = " + message);
                    Js.callGlobal("window.rewardVideoAd.onResult", 1, code, message);
                    isLoading = false;
                    mIsLoaded = false;
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // The ad is stored but not yet playable, so mIsLoaded stays false until a
                    // cache callback sets it.
                    isLoading = false;
                    mIsLoaded = false;
                    mttRewardVideoAd = ad;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            // Sends 4 with 0 when the ad appears, while a failed show sends 4 with
                            // -1.
                            Js.callGlobal("window.rewardVideoAd.onResult", 4, 0);
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {
                            Log.d("Tag", "==>>>关闭视频广告" + isEnded);
                            showingAd = false;
                            // Sends 3 with isEnded, e.g. true after a full play, and false after a
                            // skip or when onVideoComplete never fired.
                            Js.callGlobal("window.rewardVideoAd.onResult", 3, isEnded);

                        }

                        @Override
                        public void onVideoComplete() {
                            isEnded = true;
                        }

                        @Override
                        public void onVideoError() {
                            // Frees show for another try and reports the same 4 with -1 as a
                            // failed show.
                            showingAd = false;
                            Js.callGlobal("window.rewardVideoAd.onResult", 4, -1);
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        }

                        @Override
                        public void onSkippedVideo() {
                            // A skip resets the flag so onAdClose reports false.
                            isEnded = false;
                        }
                    });

                    //广告的下载监听
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            // Only the first progress report changes the flag; later ones do
                            // nothing until onIdle resets it.
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {

                    // This cache callback always proceeds, while the overload below returns when
                    // mIsLoaded is already true.
                    Log.d("tag", "==>>>>>激励视频加载缓存000");
                    mIsLoaded = true;
                    isLoading = false;
                    // With a pending show and nothing on screen the ad plays now; otherwise the
                    // script gets 2 then 5 and any pending request stays set.
                    if (needShowAd && !showingAd) {
                        show();
                    } else {
                        Js.callGlobal("window.rewardVideoAd.onResult", 2);
                        Js.callGlobal("window.rewardVideoAd.onResult", 5);
                    }
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    Log.d("tag", "==>>>>>激励视频加载缓存111");
                    // Stops the same ready ad being handled twice when both cache callbacks fire,
                    // which would call show or send 2 and 5 a second time.
                    if (mIsLoaded) {
                        return;
                    }
                    mIsLoaded = true;
                    isLoading = false;
                    if (needShowAd && !showingAd) {
                        show();
                    } else {
                        Js.callGlobal("window.rewardVideoAd.onResult", 2);
                        Js.callGlobal("window.rewardVideoAd.onResult", 5);
                    }
                }
            });
        } catch (Exception e) {
            // A thrown request is reported as 1 with -1001 and a fixed message, the same shape as
            // onError.
            Js.callGlobal("window.rewardVideoAd.onResult", 1, -1001, "rewardVideoAd video load exception");
            isLoading = false;
        }

    }
}

/*
 * Drives RewardVideoAd's static create, load, show and clear through the stub ad SDK. It compares,
 * in order, the exact results and console lines that reach the engine. Each test starts with a
 * fresh main screen and an ad already created and loaded.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppStartTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

// Each test leaves no show pending, so the next load reports (2) and (5).
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {

    private static final String R = "window.rewardVideoAd.onResult";
    private static final List<String> READY = List.of(R + "(2)", R + "(5)");
    private static final List<String> SHOWN = List.of("console.log(\"Callback --> show\")", R + "(4,0)", R + "(3,true)");
    private static final List<String> NOT_READY = List.of(R + "(4,-1)", "console.log(\"请先加载广告\")");
    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(AppActivity.class);
        RewardVideoAd.createRewardedVideoAd("945000001", 2);
        assertEquals(READY, scripts());
    }

    @Test
    public void loadedAdShowsOnceThenNextLoadShowsByItself() {
        RewardVideoAd.show();
        assertEquals(SHOWN, scripts());
        RewardVideoAd.show();
        // A shown ad is used up, so the second show finds none.
        assertEquals(NOT_READY, scripts());
        RewardVideoAd.load();
        // This load reports SHOWN, not READY: the show asked for while nothing was loaded runs as
        // soon as the ad arrives.
        assertEquals(SHOWN, scripts());
    }

    @Test
    public void clearedAdIsNotShown() {
        // Clearing goes through an instance; afterwards show acts as if no ad were loaded.
        new RewardVideoAd().clearRewardVideoAd();
        RewardVideoAd.show();
        assertEquals(NOT_READY, scripts());
        RewardVideoAd.load();
        assertEquals(SHOWN, scripts());
    }

    @Test
    public void emptyAdUnitIdReportsLoadError() {
        RewardVideoAd.createRewardedVideoAd("", 2);
        // The stub's onError code and message pass through after result 1.
        assertEquals(List.of(R + "(1,40006,\"code id is empty\")"), scripts());
    }

    @Test
    public void loadBeforeCreateReportsExceptionAndCreateStillLoads() throws Exception {
        Field slot = RewardVideoAd.class.getDeclaredField("adSlot");
        slot.setAccessible(true);
        // A null static adSlot stands for a load before any create; load then reports -1001
        // instead of throwing.
        slot.set(null, null);
        RewardVideoAd.load();
        assertEquals(List.of(R + "(1,-1001,\"rewardVideoAd video load exception\")"), scripts());
        RewardVideoAd.createRewardedVideoAd("945000001", 2);
        assertEquals(READY, scripts());
    }

    @Test
    public void initStartsAdSdkWhenNotStarted() {
        GameApplication.isInitSdk = false;
        RewardVideoAd.init(activity, activity);
        assertTrue(GameApplication.isInitSdk);
    }
}

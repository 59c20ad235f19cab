/*
 * Checks under Robolectric that the manifest's application is GameApplication and starts the ad
 * SDK. It also checks that starting the main screen leaves exactly one receiver for WeChat's
 * refresh intent. Its scripts() helper is shared by the other tests.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // Runs what the main looper holds; returns the scripts the engine got since the last call.
    static List<String> scripts() {
        // Idling runs posted work, such as stub ad callbacks and GL-thread runnables, so their
        // scripts are logged before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = ShadowLog.getLogsForTag("ScriptEngine").stream().map(log -> log.msg).toList();
        ShadowLog.clear();
        return scripts;
    }

    @Test
    public void appStartsFromManifestWithAdSdkAndWeChatReceiver() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // Reset first so the check proves that onCreate sets it.
        GameApplication.isInitSdk = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(GameApplication.isInitSdk);
        Robolectric.setupActivity(AppActivity.class);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).size());
    }
}

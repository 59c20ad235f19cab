/*
 * Exercises WXApiManager and WXEntryActivity with the WeChat SDK under Robolectric, with WeChat
 * faked as an installed package. Requests meant for WeChat are read back as the activity's next
 * started intent, and WeChat's answers are fed straight to onResp. The profile test aims the web
 * API at the local WeChatApiServer. Results are checked as the exact script calls the engine
 * received.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppStartTest.scripts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.bingo.game.xqjzds.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import wechat.WeChatApiServer;

@RunWith(RobolectricTestRunner.class)
public class WXApiManagerTest {

    private static final String L = "window.loginResult.onResult";
    /**
     * Single-quoted JSON, which org.json's parser accepts.
     */
    private static final String PAY = "{'partnerid':'1','prepayid':'p1','package':'Sign=WXPay','noncestr':'n','timestamp':'1','sign':'s','appid':'a'}";
    private AppActivity activity;

    // WeChat present: its package, signed as the SDK checks, with its pay entry.
    @Before
    public void startApp() throws Exception {
        activity = Robolectric.setupActivity(AppActivity.class);
        // The expected signature is read from the SDK's private constant, so the fake package
        // matches whatever the SDK checks.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private Intent sentToWeChat() {
        // Pops the next started intent; null means nothing further went to WeChat.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void answerLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        new WXEntryActivity().onResp(resp);
    }

    @Test
    public void withoutWeChatEachActionTipsAndReportsMissing() {
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        assertFalse(WXApiManager.isWXInstalled());
        WXApiManager.toWxLogin();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        WXApiManager.pay(PAY);
        WXApiManager.getUserInfo();
        // Each action reports -1 under its own code, in call order.
        assertEquals(List.of(L + "(1,-1)", L + "(3,-1)", L + "(5,-1)"), scripts());
        assertNull(sentToWeChat());
    }

    @Test
    public void loginAsksWeChatAndItsAnswerReportsCode() {
        assertTrue(WXApiManager.isWXInstalled());
        WXApiManager.toWxLogin();
        SendAuth.Req req = new SendAuth.Req(sentToWeChat().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertFalse(req.state.isEmpty());
        answerLogin(0, "c1");
        // The code arrives quoted, after 1 and the errCode.
        assertEquals(List.of(L + "(1,0,\"c1\")"), scripts());
    }

    @Test
    public void shareHandsWeChatTheText() {
        WXApiManager.sendReq("come and play");
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat().getExtras());
        assertEquals("come and play", ((WXTextObject) req.message.mediaObject).text);
    }

    @Test
    public void payHandsWeChatTheOrderAndReportsItsAnswer() {
        WXApiManager.pay(PAY);
        PayReq req = new PayReq();
        req.fromBundle(sentToWeChat().getExtras());
        assertEquals("p1", req.prepayId);
        // Without a sign key this pay never reaches WeChat and reports -1. The accepted pay sent
        // no script, so the list holds only this -1 and the answer's -2.
        WXApiManager.pay(PAY.replace("'sign'", "'signature'"));
        assertNull(sentToWeChat());
        PayResp resp = new PayResp();
        resp.errCode = -2;
        new WXEntryActivity().onResp(resp);
        assertEquals(List.of(L + "(3,-1)", L + "(3,-2)"), scripts());
    }

    @Test
    public void profileComesFromWebApiWithTheLoginsCode() throws Exception {
        HttpServer server = WeChatApiServer.start(0);
        // Port 0 let the system pick a free port. The property stays set for the rest of the JVM.
        System.setProperty(WXEntryActivity.API_BASE, "http://127.0.0.1:" + server.getAddress().getPort());
        answerLogin(0, "c2");
        String profile = profile();
        // The server builds the openid from the code, so c2 shows in the nickname.
        assertTrue(profile.matches(".*\\(5,0,.*player-openid-c2.*"));
        // The second request reuses the stored token without an exchange and gets the same
        // profile.
        assertEquals(profile, profile());
        answerLogin(0, "c2");
        // Answering c2 again clears the pair, so the exchange reruns and the server, having seen
        // c2, answers 40163.
        assertEquals(L + "(5,40163)", profile());
        answerLogin(-2, null);
        // A failed login leaves no code, so -1 comes back without a request.
        assertEquals(L + "(5,-1)", profile());
        server.stop(0);
    }

    /** Asks for the profile and waits for its one answer, after the login answer's. */
    private static String profile() throws InterruptedException {
        // Drains the login answer's script first, so index 0 is the profile's.
        scripts();
        WXApiManager.getUserInfo();
        List<String> scripts = scripts();
        // Polls up to 500 times, 10 ms apart, for the background thread's answer; with none,
        // get(0) throws.
        for (int i = 0; i < 500 && scripts.isEmpty(); i++) {
            Thread.sleep(10);
            scripts = scripts();
        }
        return scripts.get(0);
    }
}

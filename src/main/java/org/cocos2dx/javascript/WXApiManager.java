/*
 * Bridges the game script to WeChat through the OpenSDK IWXAPI for login, text sharing, payment,
 * user info lookup and an install check. initContext stores the activity and registers the app,
 * which creates the api object that every other method and the broadcast receiver use. Failures
 * found here go to the script through window.loginResult.onResult, with the first argument naming
 * the action (1 login, 3 pay, 5 user info) and -1 as the second. On success these methods only
 * hand the request to WeChat and send nothing back to the script themselves.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.bingo.game.xqjzds.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.utils.Js;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * All methods use api, which registerApp sets, so initContext must run first.
 */
public class WXApiManager {

    /**
     * Shared by every method here and by the broadcast receiver set up in registerApp.
     */
    private static IWXAPI api;
    private static Context context;
    private static Cocos2dxActivity activity;
    private static boolean cocosIsInit;

    public static void initContext(Cocos2dxActivity activity1, Context context1) {
        activity = activity1;
        context = context1;
        // The activity must be stored before this call, because registerApp passes it to the
        // factory and registers the receiver on it.
        registerApp();

    }

    public static void initCocos() {
        cocosIsInit = true;
    }

    /**
     * 用户点击登录
     */
    public static void toWxLogin() {
        Log.d("tap", "===调用微信登录 = " + api.isWXAppInstalled());
        // Without WeChat installed the user sees a tip, the script gets 1 with -1, and no request
        // is sent.
        if (!api.isWXAppInstalled()) {
            Log.d("tag", "您还未安装微信客户端");
            Js.tip("您还未安装微信客户端");
            Js.callGlobal("window.loginResult.onResult", 1, -1);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A non-negative random value below Integer.MAX_VALUE, which WeChat returns unchanged in
        // the auth response.
        req.state = String.valueOf(new SecureRandom().nextInt(Integer.MAX_VALUE));
        Log.d("tap", "===调用微信登录参数 = " + req.state);
        api.sendReq(req);
    }

    /**
     * 将该app注册到微信
     */
    public static void registerApp() {
        Log.d("tag", "=====注册 appid");
        // The third argument turns on signature checking in the OpenSDK.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        //建议动态监听微信启动广播进行注册到微信
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                Log.d("tag", "==》》》》》》将该app注册到微信");
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static void sendReq(String str) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = str;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = str;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so two shares in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Sends the text to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static void pay(String payInfo) {

        if (!api.isWXAppInstalled()) {
            Log.d("tag", "您还未安装微信客户端");
            Js.tip("您还未安装微信客户端");
            Js.callGlobal("window.loginResult.onResult", 3, -1);
            return;
        }

        Log.d("tag", "调用支付" + payInfo);
        try {
            // payInfo must be a JSON object with the keys appid, partnerid, prepayid, package,
            // noncestr, timestamp and sign; a missing key or invalid JSON reports 3 with -1, and
            // getString turns a numeric timestamp into a string.
            JSONObject contentJson = new JSONObject(payInfo);
            Log.d("json", "支付信息222==========" + contentJson);
            String partnerId = contentJson.getString("partnerid");
            String prepayId = contentJson.getString("prepayid");
            String pckg = contentJson.getString("package");
            String noncestr = contentJson.getString("noncestr");
            String timestamp = contentJson.getString("timestamp");
            String sign = contentJson.getString("sign");
            String appid = contentJson.getString("appid");
            PayReq req = new PayReq();

            req.appId = appid;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = pckg;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.sign = sign;
            // Only the hand-off happens here; this method sends no payment outcome to the script.
            api.sendReq(req);

        } catch (JSONException e) {
            Log.d("json", "支付信息333==========" + e);
            Js.callGlobal("window.loginResult.onResult", 3, -1);
        }
    }

    public static void getUserInfo() {

        if (!api.isWXAppInstalled()) {

            Log.d("tag", "您还未安装微信客户端");
            Js.tip("您还未安装微信客户端");
            Js.callGlobal("window.loginResult.onResult", 5, -1);
            return;
        }
        Log.d("tag", "==>>>>获取用户信息");
        // Fetching is left to WXEntryActivity once WeChat is known to be installed.
        WXEntryActivity.getUserInfo();
    }

    /**
     * 微信是否安装
     */
    public static boolean isWXInstalled() {

        // Gives the same result as returning api.isWXAppInstalled() directly, but calls it twice,
        // once for the log.
        Log.d("tag", "是否安装微信" + api.isWXAppInstalled());
        if (!api.isWXAppInstalled()) {
            return false;
        }
        return true;
    }
}

/*
 * Relays WeChat's login and pay answers to the game's script through Js, and turns a login's code
 * into the user's profile through WeChat's web API. WeChat opens this activity with its answer;
 * handleIntent calls onResp and the activity closes. onResp and getUserInfo share only the static
 * code, token and openid: a login answer resets all three, and getUserInfo fills the token and
 * openid on first use.
 */
package com.bingo.game.xqjzds.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.utils.Js;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

// WeChat answers here: login (code 1), whose code getUserInfo() exchanges for the profile (code 5), and pay (code 3).
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // System property: the base address of WeChat's web API.
    public static final String API_BASE = "wx.api.base";

    // WeChat takes each code once: the token and openid it gives stay until the next login answer.
    private static String code;
    private static String accessToken;
    private static String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the answer out of the intent and calls onReq or onResp on this
        // activity.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            code = ((SendAuth.Resp) resp).code;
            // Dropping the pair makes the next getUserInfo trade the new code. A failed login
            // leaves code null, so getUserInfo then reports -1 without asking WeChat.
            accessToken = null;
            openId = null;
            // A null code reaches the script as the bare word null, since Js quotes only strings.
            Js.callGlobal("window.loginResult.onResult", 1, resp.errCode, code);
        } else if (resp instanceof PayResp) {
            Js.callGlobal("window.loginResult.onResult", 3, resp.errCode);
        }
    }

    // 获取用户信息: (5, 0, profile JSON), (5, errcode) from WeChat, or (5, -1) without a login or a connection.
    public static void getUserInfo() {
        new Thread(() -> {
            try {
                if (code == null) {
                    throw new IOException("no login");
                }
                if (openId == null) {
                    JSONObject token = get("/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                            + code + "&grant_type=authorization_code");
                    // get has already reported the errcode. openId stays null, so the next call
                    // tries the same code again.
                    if (token == null) {
                        return;
                    }
                    accessToken = token.getString("access_token");
                    openId = token.getString("openid");
                }
                JSONObject user = get("/sns/userinfo?access_token=" + accessToken + "&openid=" + openId);
                if (user != null) {
                    Js.callGlobal("window.loginResult.onResult", 5, 0, user.toString());
                }
            } catch (IOException | JSONException e) {
                // A failed connection, unreadable JSON or a missing field each report -1.
                Js.callGlobal("window.loginResult.onResult", 5, -1);
            }
        }).start();
    }

    // Returns the answer, or null after reporting WeChat's errcode.
    private static JSONObject get(String path) throws IOException, JSONException {
        try (InputStream in = new URL(System.getProperty(API_BASE, "https://api.weixin.qq.com") + path).openStream()) {
            // With the \\A delimiter, next() returns the whole body as one string.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // Any errcode is reported under code 5, even in the token step.
            if (json.has("errcode")) {
                Js.callGlobal("window.loginResult.onResult", 5, json.getInt("errcode"));
                return null;
            }
            return json;
        }
    }
}

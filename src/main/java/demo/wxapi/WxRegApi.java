/*
 * A process-wide singleton wraps one registered IWXAPI and drives two flows. wxLogin stores the
 * caller's callback and sends an auth request; WXEntryActivity later hands the code to onAuthCode,
 * which posts it with device and channel details to the back end's user/login and passes the reply
 * text, or an empty string on any failure, to that callback. wxShare sends a web page link to a
 * chat or to the timeline.
 */
package demo.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import demo.AppSySDK.AppsSySDK;
import demo.MainActivity;
import demo.Utils.CommonUtils;
import demo.game.SDKConfig;
import demo.okhttp.HttpUtils;
import demo.okhttp.callback.JsonCallback;

import java.util.Map;

/**
 * WeChat login and share. The auth code comes back through WXEntryActivity and is exchanged
 * for the user's login at the game back end.
 */
public class WxRegApi {
    private final static String TAG = "WxRegApi";
    private static WxRegApi instance;
    private final IWXAPI api;
    private CallBack loginCallBack;

    private WxRegApi(Context context) {
        // The application context is used so the singleton does not hold on to the first activity
        // passed to getInstance.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), SDKConfig.WX_APP_ID, true);
        api.registerApp(SDKConfig.WX_APP_ID);
    }

    public static synchronized WxRegApi getInstance(Context context) {
        if (instance == null) {
            instance = new WxRegApi(context);
        }
        return instance;
    }

    public interface CallBack {
        void func(String arg);
    }

    IWXAPI getApi() {
        return api;
    }

    // 回调后台登录结果，失败时为 ""
    public void wxLogin(CallBack callBack) {
        // Only one login can be pending: a second call before the answer replaces the first
        // callback, which then never hears back.
        loginCallBack = callBack;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = SDKConfig.game;
        Log.d(TAG, "wxLogin sendReq: " + api.sendReq(req));
    }

    // WXEntryActivity 收到的授权 code，用户取消或拒绝时为 null
    void onAuthCode(String code) {
        // The callback is read and cleared first, so each login is answered at most once even if a
        // second auth response arrives.
        CallBack callBack = loginCallBack;
        loginCallBack = null;
        if (callBack == null) return;
        if (code == null) {
            callBack.func("");
            return;
        }
        // The reply text is handed on unparsed; a transport error or a non-2xx status reaches
        // onError and becomes "".
        HttpUtils.post().url(AppsSySDK.getInstance().AdminUrl + "api/user/login")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.WX_GAME)
                .params("channel", SDKConfig.getChannel())
                .params("android_id", MainActivity.androidId)
                .params("code", code)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG, "login onResponse: " + result);
                        callBack.func(result);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "login onError: " + e);
                        callBack.func("");
                    }
                });
    }

    // {"title":..,"description":..,"url":..,"scene":"timeline"}，scene 缺省为好友会话
    public void wxShare(String clientInfo) {
        Map<String, Object> map = CommonUtils.jsonStrToObject(clientInfo);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = (String) map.get("url");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = (String) map.get("title");
        msg.description = (String) map.get("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each share request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = "timeline".equals(map.get("scene")) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        Log.d(TAG, "wxShare sendReq: " + api.sendReq(req));
    }
}

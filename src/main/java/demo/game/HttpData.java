/*
 * Each public method names one back-end action and passes its data and callback to post, which
 * adds os, game, channel and user_id, merges the caller's map and sends the request asynchronously
 * with SERCURITY_V2. Fire-and-forget reports pass a null callback. checkEnvSafety gathers its
 * fields on a pool thread before posting. parsingServerData unwraps a response body for callers
 * such as YiDunManager.
 */
package demo.game;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.util.Log;

import demo.AppSySDK.AppsSySDK;
import demo.Utils.CommonUtils;
import demo.Utils.SafetyCheckUtils;
import demo.Utils.ThreadPoolUtil;
import demo.okhttp.HttpUtils;
import demo.okhttp.builder.PostBuilder;
import demo.okhttp.callback.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game back end: AdminUrl + "api/<area>/<action>", signed (SERCURITY_V2), with the user's
 * ids. Each callback gets the response body, or null when the call failed.
 */
public class HttpData {
    private final static String TAG = "HttpData::";

    public interface CallBack {
        void func(String arg);
    }

    /**
     * The four common params are read afresh for every request; a null data map adds nothing
     * beyond them.
     */
    private static void post(String path, Map<?, ?> data, CallBack callBack) {
        PostBuilder builder = HttpUtils.post().url(AppsSySDK.getInstance().AdminUrl + path)
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("channel", GameUpload.getInstance().channel())
                .params("user_id", GameUpload.getInstance().unionid());
        if (data != null) {
            builder.params(data);
        }
        builder.build().execute(new JsonCallback() {
            @Override
            public void onResponse(String result) {
                Log.d(TAG, path + " onResponse: " + result);
                // A null callBack means the response is only logged.
                if (callBack != null) callBack.func(result);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                Log.d(TAG, path + " onError: " + e);
                // Failures reach the callback as null, so every callback must handle a null
                // argument.
                if (callBack != null) callBack.func(null);
            }
        });
    }

    // code 为 0 时返回 data，否则返回空 Map
    public static Map<String, Object> parsingServerData(String result) {
        // Delegates to AppsSySDK.getHttpData, so a non-zero code, missing data or malformed body
        // all give an empty map, never null or an exception.
        return AppsSySDK.getInstance().getHttpData(result);
    }

    public static void userData(CallBack callBack) {
        post("api/user/user_data", null, callBack);
    }

    public static void uploadUserData(Map<String, Object> data, CallBack callBack) {
        post("api/user/upload_data", data, callBack);
    }

    public static void videoReward(Map<String, Object> data, CallBack callBack) {
        post("api/video/reward", data, callBack);
    }

    public static void userVerifyVideoCash(Map<String, Object> data, CallBack callBack) {
        post("api/cash/verify_video", data, callBack);
    }

    public static void userEcpmCash(Map<String, Object> data, CallBack callBack) {
        post("api/cash/ecpm", data, callBack);
    }

    public static void userVideoCash(Map<String, Object> data, CallBack callBack) {
        post("api/cash/video", data, callBack);
    }

    public static void uploadSupplyEcpm(Map<String, Object> data, CallBack callBack) {
        post("api/cash/supply", data, callBack);
    }

    public static void redData(CallBack callBack) {
        post("api/user/red_data", null, callBack);
    }

    public static void cashInfo(CallBack callBack) {
        post("api/cash/info", null, callBack);
    }

    public static void pushGame(CallBack callBack) {
        post("api/game/push", null, callBack);
    }

    public static void lootUser(CallBack callBack) {
        post("api/loot/user", null, callBack);
    }

    public static void lootList(CallBack callBack) {
        post("api/loot/list", null, callBack);
    }

    public static void lootPartin(Map<String, Object> data, CallBack callBack) {
        post("api/loot/partin", data, callBack);
    }

    public static void lootRecord(Map<String, Object> data, CallBack callBack) {
        post("api/loot/record", data, callBack);
    }

    public static void lootMyRecord(Map<String, Object> data, CallBack callBack) {
        post("api/loot/my_record", data, callBack);
    }

    public static void lootMyCashRecord(Map<String, Object> data, CallBack callBack) {
        post("api/loot/my_cash_record", data, callBack);
    }

    public static void lootCash(Map<String, Object> data, CallBack callBack) {
        post("api/loot/cash", data, callBack);
    }

    /**
     * The turntable, sign, invite and skycash routes take Map<Object, Object>; post accepts any
     * Map, so the key type only limits what callers pass.
     */
    public static void getPlayTurntable(Map<Object, Object> data, CallBack callBack) {
        post("api/turntable/play", data, callBack);
    }

    /**
     * These three take GameUpload.CallBack and adapt it with a method reference, so they behave
     * exactly like the HttpData.CallBack routes.
     */
    public static void signData(GameUpload.CallBack callBack) {
        post("api/sign/data", null, callBack::func);
    }

    public static void activeSign(GameUpload.CallBack callBack) {
        post("api/sign/active", null, callBack::func);
    }

    public static void signReward(Map<Object, Object> data, GameUpload.CallBack callBack) {
        post("api/sign/reward", data, callBack::func);
    }

    public static void inviteData(CallBack callBack) {
        post("api/invite/data", null, callBack);
    }

    public static void inviteUnbound(Map<Object, Object> data, CallBack callBack) {
        post("api/invite/unbound", data, callBack);
    }

    public static void inviteRecord(CallBack callBack) {
        post("api/invite/record", null, callBack);
    }

    public static void inviteReceive(CallBack callBack) {
        post("api/invite/receive", null, callBack);
    }

    public static void inviteCashConfig(CallBack callBack) {
        post("api/invite/cash_config", null, callBack);
    }

    public static void inviteCash(Map<Object, Object> data, CallBack callBack) {
        post("api/invite/cash", data, callBack);
    }

    public static void skycash_startSign(Map<Object, Object> data, CallBack callBack) {
        post("api/skycash/start_sign", data, callBack);
    }

    public static void skycash_signInfo(Map<Object, Object> data, CallBack callBack) {
        post("api/skycash/sign_info", data, callBack);
    }

    public static void skycash_finishSign(Map<Object, Object> data, CallBack callBack) {
        post("api/skycash/finish_sign", data, callBack);
    }

    public static void skycash_inVideoSign(Map<Object, Object> data, CallBack callBack) {
        post("api/skycash/in_video_sign", data, callBack);
    }

    public static void skycash_tjhcCash(Map<Object, Object> data, CallBack callBack) {
        post("api/skycash/tjhc_cash", data, callBack);
    }

    // 激励视频展示
    public static void uploadVideoPlay(double ecpm, String adUnitId, int scene, String reqId) {
        Map<String, Object> data = new HashMap<>();
        // ecpm is sent as the raw double, unlike AppsSySDK, which formats it with two decimals.
        data.put("ecpm", ecpm);
        data.put("ad_unit_id", adUnitId);
        data.put("scene", scene);
        data.put("request_id", reqId);
        post("api/video/play", data, null);
    }

    // 广告展示次数；只在后台有应答时回调
    public static void userAdvertCount(int type, int count, double ecpm, CallBack callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("count", count);
        data.put("ecpm", ecpm);
        // Wraps callBack so a failed call is dropped instead of delivered as null; callBack must
        // be non-null, since a response calls it unchecked.
        post("api/advert/count", data, arg -> {
            if (arg != null) callBack.func(arg);
        });
    }

    public static void uploadAP(double ap, CallBack callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("ap", ap);
        post("api/user/ap", data, callBack);
    }

    public static void uploadBTC(int total, int now) {
        Map<String, Object> data = new HashMap<>();
        data.put("total_diamond", total);
        data.put("now_diamond", now);
        post("api/user/btc", data, null);
    }

    // 穿山甲视频 1：加载 2：展示
    public static void uploadCsjLoadShow(int type, String requestId) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("request_id", requestId);
        post("api/video/csj_load_show", data, null);
    }

    // 环境安全：root 与已开启的无障碍服务
    public static void checkEnvSafety(Context context) {
        // Root detection and reading the enabled services both run on a pool thread, and post is
        // then called from that thread.
        ThreadPoolUtil.getInstance().execute(() -> {
            List<String> services = new ArrayList<>();
            for (AccessibilityServiceInfo info : SafetyCheckUtils.checkAccessibility(context)) {
                // Only each service's id is kept; the list is sent as one JSON array string, and
                // no services gives "[]".
                services.add(info.getId());
            }
            Map<String, Object> data = new HashMap<>();
            // Sent as 1 or 0, not as a boolean.
            data.put("is_root", SafetyCheckUtils.checkRoot() ? 1 : 0);
            data.put("accessibility", CommonUtils.ObjectTojsonStr(services));
            post("api/other/env_safety", data, null);
        });
    }
}

/*
 * Holds, in one lazily created instance, the server addresses, sign key and device and user fields
 * as public mutable state, and turns ad and conversion events into reports. Most event methods
 * hand off to DataUpload; the conversion event is built, signed and posted here on a pool thread.
 * game, os and androidId stay empty or zero until MainActivity.initData fills them, so a report
 * sent earlier carries those defaults.
 */
package demo.AppSySDK;

import android.content.Context;

import demo.Utils.CommonUtils;
import demo.Utils.LogUtil;
import demo.Utils.ThreadPoolUtil;
import demo.topon.SyAdManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

/**
 * The statistics SDK: device and user fields shared by DataUpload, and the ad and conversion
 * events it reports.
 */
public class AppsSySDK {
    public static final String TAG = "AppsSySDK";

    private static AppsSySDK instance;

    // 统计服务器
    public String ServerUrl = "https://gateway.example/statistics/";
    // 游戏后台
    public String AdminUrl = "https://gateway.example/admin/";
    /**
     * Used only as the last part of the MD5 source string in uploadActivateTransformation; it is
     * never posted itself.
     */
    public String signKey = "STATISTICS_SIGN_KEY_PLACEHOLDER";

    public String game = "";
    public int os = 0;
    public String imei = "";
    public String oaid = "";
    public String androidId = "";
    public String gaid = "";
    public String openid = "";
    public Context mActivity;

    private AppsSySDK() {}

    /**
     * Synchronized so two threads making the first call still share one instance.
     */
    public static synchronized AppsSySDK getInstance() {
        if (instance == null) {
            instance = new AppsSySDK();
        }
        return instance;
    }

    public interface CallBack {
        void func(String data);
    }

    // code 为 0 时返回 data，否则返回空 Map
    public Map getHttpData(String result) {
        try {
            Map<String, Object> map = CommonUtils.jsonStrToObject(result);
            // Integer.valueOf(0).equals matches only an Integer code, which is how org.json parses
            // a plain 0; a code such as 0.0 or "0", or a data value that is not an object, falls
            // through to the empty map, and malformed text is caught and logged.
            if (Integer.valueOf(0).equals(map.get("code")) && map.get("data") instanceof Map) {
                return (Map) map.get("data");
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getHttpData: " + e);
        }
        return new HashMap();
    }

    public void getConversionChannel(CallBack callBack) {
        DataUpload.getInstance().getConversionChannel(callBack);
    }

    public void uploadOpenId(String openid) {
        // Stored before DataUpload.UserInfo runs, so anything that call reads from this instance
        // already holds the new id.
        this.openid = openid;
        DataUpload.getInstance().UserInfo();
    }

    // 广告展示
    public void uploadAdStartData(int adType, double ecpm) {
        // Only rewarded video is reported at show time; uploadAdEndData reports every other type,
        // so the two methods cover separate ad types.
        if (adType == SyAdManager.REWARD_VIDEO) {
            DataUpload.getInstance().UserPlayVideo(ecpm);
        }
    }

    // 广告正常关闭；激励视频由 SyAdManager 自己上报
    public void uploadAdEndData(int adType, double ecpm) {
        if (adType != SyAdManager.REWARD_VIDEO) {
            // ecpm is sent as text with two decimals and a dot whatever the device locale, e.g.
            // 3.14159 becomes "3.14".
            DataUpload.getInstance().uploadUserAdEcpmV2(String.valueOf(adType), String.format(Locale.US, "%.2f", ecpm));
        }
    }

    // 转化事件，如 1：次日留存
    public void uploadActivateTransformation(int type) {
        ThreadPoolUtil.getInstance().execute(() -> {
            String traceid = UUID.randomUUID().toString();
            // The fresh traceid goes into both the sign source and the body, so each post carries
            // a different sign even for the same type.
            String signSource = String.format("os=%d&game=%s&openid=%s&type=%d&androidid=%s&traceid=%s&key=%s", os, game, openid, type, androidId, traceid, signKey);
            Map<String, Object> postdata = new HashMap<>();
            postdata.put("os", os);
            postdata.put("game", game);
            postdata.put("openid", openid);
            postdata.put("type", type);
            postdata.put("androidid", androidId);
            postdata.put("traceid", traceid);
            postdata.put("sign", DigestUtils.md5DigestAsHex(signSource.getBytes()));
            RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(postdata).toString());
            Request request = new Request.Builder().url(ServerUrl + "activateTransformation").post(rb).build();
            // Blocks the pool thread with a new OkHttpClient; try-with-resources closes the
            // response, and any failure, including a missing body, is only logged.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                LogUtil.d(TAG, "uploadActivateTransformation type: " + type + " result: " + response.body().string());
            } catch (Exception e) {
                LogUtil.d(TAG, "uploadActivateTransformation error: " + e);
            }
        });
    }
}

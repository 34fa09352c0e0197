/*
 * Reports login and activity events to the back end with SDKConfig.yd_id and
 * SDKConfig.yd_productNumber, and stores the status the back end returns so getUserStatus can read
 * it later without a request. Both public methods share upload, which varies only the path and one
 * extra field.
 */
package demo.game;

import android.util.Log;

import demo.AppSySDK.AppsSySDK;
import demo.MainActivity;
import demo.Utils.SPUtils;
import demo.okhttp.HttpUtils;
import demo.okhttp.callback.JsonCallback;

/**
 * 易盾风控上报；后台返回的用户状态保存在 SPUtils。
 */
public class YiDunManager {
    private final static String TAG = "YiDunManager";
    private static YiDunManager instance;

    private YiDunManager() {}

    public static synchronized YiDunManager getInstance() {
        if (instance == null) {
            instance = new YiDunManager();
        }
        return instance;
    }

    // 活动上报
    public void uploadOther(String activityId, String unionId) {
        upload("api/yidun/activity", "activity_id", activityId, unionId);
    }

    // 登录上报
    public void uploadWxLogin(String type, String unionId) {
        upload("api/yidun/login", "type", type, unionId);
    }

    // 0：正常，后台未返回前也是 0
    public int getUserStatus() {
        // Reads the last stored status, which stays 0 until a response with an integer status has
        // been saved.
        return (int) SPUtils.get(MainActivity.m_mainActivity, "yidun_user_status", 0);
    }

    private void upload(String path, String key, String value, String unionId) {
        // user_id comes from the caller, unlike HttpData, which reads it from GameUpload.
        HttpUtils.post().url(AppsSySDK.getInstance().AdminUrl + path)
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", unionId)
                .params("business_id", SDKConfig.yd_id)
                .params("product_number", SDKConfig.yd_productNumber)
                .params(key, value)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG, path + " onResponse: " + result);
                        // A missing or non-Integer status, a non-zero code or an error response
                        // leaves the stored value unchanged.
                        Object status = HttpData.parsingServerData(result).get("status");
                        if (status instanceof Integer) {
                            SPUtils.put(MainActivity.m_mainActivity, "yidun_user_status", status);
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, path + " onError: " + e);
                    }
                });
    }
}

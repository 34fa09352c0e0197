/*
 * Sends one daily-active report per calendar day of the given server time, read in the device time
 * zone, and remembers the reported day in SPUtils only after the server answers, so a failed post
 * is retried on the next call that day. Nothing is sent when PlatformManager.isGreen is 1.
 */
package demo.AppSySDK;

import android.util.Log;

import demo.MainActivity;
import demo.Utils.DateUtils;
import demo.Utils.SPUtils;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.okhttp.HttpUtils;
import demo.okhttp.callback.JsonCallback;

/**
 * Reports the user's daily activity once per server day.
 */
public class CustomActionUpload {
    private final static String TAG = "CustomActionUpload";
    private static CustomActionUpload instance;

    private CustomActionUpload() {}

    public static synchronized CustomActionUpload getInstance() {
        if (instance == null) {
            instance = new CustomActionUpload();
        }
        return instance;
    }

    // 服务器时间（毫秒）所在的一天，新的一天上报一次每日活跃
    public void setToday(long serverTime) {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        // The first ten characters of timeStampDate's "yyyy-MM-dd HH:mm:ss" text are the
        // yyyy-MM-dd date.
        String today = DateUtils.timeStampDate(serverTime).substring(0, 10);
        // Calls made before the first response is saved pass this check and each post again.
        if (today.equals(SPUtils.get(MainActivity.m_mainActivity, "custom_action_day", ""))) {
            return;
        }
        HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/daily/active/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("active_day", today)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG, "setToday onResponse: " + result);
                        SPUtils.put(MainActivity.m_mainActivity, "custom_action_day", today);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "setToday onError: " + e);
                    }
                });
    }
}

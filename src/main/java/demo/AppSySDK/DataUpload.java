/*
 * Sends device, user and ad telemetry to remote endpoints, mostly as posts whose result is only
 * logged. Two transports are used: HttpUtils post builders with the SERCURITY_V2 state and async
 * callbacks, and raw OkHttpClient calls run on the ThreadPoolUtil pool that send a JSON body
 * carrying an MD5 sign over a fixed-order string ending with the sign key. One-shot counters live
 * in per-key SharedPreferences through WriteData and ReadData, while the stage queue, buffered
 * values and the UserfirstStart marker live in MMKV. The answer to uploadUserLogin sets
 * UserfirstStart, which gates uploadFirstStartEcpm and uploadUserOnlineTime, and then replays
 * values buffered before login. initConfig starts the duration clock that endDuration later
 * measures against.
 */
package demo.AppSySDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import demo.MainActivity;
import demo.Utils.CommonUtils;
import demo.Utils.LogUtil;
import demo.Utils.ThreadPoolUtil;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.okhttp.HttpUtils;
import demo.okhttp.builder.PostBuilder;
import demo.okhttp.callback.JsonCallback;
import demo.okhttp.callback.MapCallback;
import demo.topon.SyAdManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

/**
 * Singleton holding two pieces of per-instance state, the duration start and the first-start ECPM
 * in-flight flag; everything else it reads lives in AppsSySDK, MMKV or SharedPreferences.
 */
public class DataUpload {
    private final static String TAG = "DataUpload-> ";

    private static DataUpload instance = null;

    private DataUpload() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DataUpload getInstance() {
        if (instance == null) {
            instance = new DataUpload();
        }
        return instance;
    }

    /**
     * Starts the duration clock on every call, before the initDevice check, so endDuration
     * measures from here even on launches where the device upload is skipped. The initDevice
     * counter is written only by a FIRST DeviceData request that got a response body, so a failed
     * first upload is attempted again the next time initConfig runs.
     */
    public void initConfig() {
        startDuration();
        if (ReadData("initDevice") > 0) {
            return;
        }
        DeviceData(DEVICES_DATA_FIRST);
        // Stage 1 is recorded right after the FIRST device upload is scheduled; the two run
        // independently and neither waits for the other.
        uploadDeviceStage(1);
    }

    /**
     * Every upload method that starts with this isGreen test returns without sending or storing
     * anything when PlatformManager.isGreen is 1.
     */
    public void uploadDeviceStage(int stage) {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        Log.d(TAG, "uploadDeviceStage: " + stage);
        // The stage is stored before the upload is scheduled, so it survives a failed or skipped
        // send and goes out on a later run of the queue.
        AppSPUtil.mmkvPutKV(AppSPUtil.SPKey.DEVICE_STAGE.toString(), String.valueOf(stage));
        // Runs on a pool thread; uploadingDeviceStage is static synchronized, so this call and the
        // response callback take turns on the class lock.
        ThreadPoolUtil.getInstance().execute(DataUpload::uploadingDeviceStage);
    }

    /**
     * Sends only the first stored stage. On a response with code 0 it removes index 0 and calls
     * itself again while the key still exists, so queued stages go out one at a time, oldest
     * first. On an error or any other code nothing is removed, so the stage stays stored for the
     * next call. One stage is in flight at a time: a call while one is in flight leaves the
     * queue to that upload's answer. The callback takes the class lock, which is re-entrant, so
     * its recursive call does not block.
     */
    private static volatile boolean stageUploading = false;

    private synchronized static void uploadingDeviceStage() {
        String[] stageArray = AppSPUtil.mmkvGetKV(AppSPUtil.SPKey.DEVICE_STAGE.toString());
        // A null array means the key is absent and nothing is queued; a set flag means an earlier
        // stage is still waiting for its answer.
        if (stageArray == null || stageUploading) return;
        stageUploading = true;
        String stageStr = stageArray[0];
        int stage = Integer.parseInt(stageStr);
        HttpUtils.post()
                .url("https://gateway.example/collect/api/tag/verify/device/stage/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("channel", SDKConfig.getChannel())
                .params("android_id", MainActivity.androidId)
                .params("stage", stage)
                .build()
                .execute(new MapCallback() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        synchronized (DataUpload.class) {
                            stageUploading = false;
                            // equals(0) matches only an Integer zero, so a code held as another
                            // number type counts as a failure and leaves the stage in place.
                            if (map.get("code") != null && map.get("code").equals(0)) {
                                AppSPUtil.mmkvDeleteArrayIndex(AppSPUtil.SPKey.DEVICE_STAGE.toString(), 0);
                                // The key still being present after index 0 is removed means more
                                // stages remain, so the next one is sent straight away.
                                if (MMKV.defaultMMKV().containsKey(AppSPUtil.SPKey.DEVICE_STAGE.toString())) {
                                    uploadingDeviceStage();
                                }
                            }
                        }
                        Log.d(TAG, "uploadDeviceStage onResponse: stage " + stage + " result " + map);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        // Cleared without the lock because the field is volatile. No retry is
                        // scheduled here; the stored stage goes out the next time
                        // uploadDeviceStage runs.
                        stageUploading = false;
                        Log.d(TAG, "uploadDeviceStage onError: " + e);
                    }
                });
    }

    /**
     * Synchronized, with the upload in flight marked, so that two calls do not both see the flag
     * as true before the callback has cleared it.
     */
    private volatile boolean firstStartEcpmSending = false;

    /**
     * Sends only while UserfirstStart is stored and true; uploadUserLogin sets it to true on code
     * 2001. Any delivered response sets it to false, so one answered upload ends further sends.
     * onError leaves it true, so a later call can try again.
     */
    public synchronized void uploadFirstStartEcpm(int ecpm) {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        // containsKey is checked first so that a missing key counts as not-first-start instead of
        // relying on what decodeBool returns for an absent key.
        if (!firstStartEcpmSending && MMKV.defaultMMKV().containsKey("UserfirstStart") && MMKV.defaultMMKV().decodeBool("UserfirstStart")) {
            firstStartEcpmSending = true;
            HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/first_start/ecpm/upload")
                    .state(HttpUtils.STATE.SERCURITY_V2)
                    .params("os", SDKConfig.os)
                    .params("game", SDKConfig.game)
                    .params("user_id", GameUpload.getInstance().getUserUnionID())
                    .params("first_rv_ecpm", ecpm)
                    .build()
                    .execute(new JsonCallback() {
                        @Override
                        public void onResponse(String result) {
                            Log.d(TAG, "uploadFirstStartEcpm onResponse: result " + result);
                            // Whatever the body says, a delivered response clears the marker.
                            MMKV.defaultMMKV().encode("UserfirstStart", false);
                            firstStartEcpmSending = false;
                        }

                        @Override
                        public void onError(okhttp3.Call call, Exception e) {
                            firstStartEcpmSending = false;
                            Log.d(TAG, "uploadFirstStartEcpm onError: " + e);
                        }
                    });
        }
    }

    /**
     * A zero time is dropped. Without a union ID, or before any login answer has stored
     * UserfirstStart, the value is buffered under USER_ONLINE_TIME instead. deviceFirstLogin later
     * sums the buffered entries and sends them through this method, e.g. buffered "30" and "45" go
     * out as one upload of 75.
     */
    public void uploadUserOnlineTime(int onlineTime) {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        String userUnionID = GameUpload.getInstance().getUserUnionID();
        if (onlineTime == 0)
            return;
        // Only the presence of the key is tested, not its value, so a stored false still lets the
        // upload go through.
        if (TextUtils.isEmpty(userUnionID) || !MMKV.defaultMMKV().containsKey("UserfirstStart")) {
            AppSPUtil.mmkvPutKV(AppSPUtil.SPKey.USER_ONLINE_TIME.name(), String.valueOf(onlineTime));
            return;
        }
        HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/daily/online_time/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", userUnionID)
                .params("online_time", onlineTime)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG, "uploadUserOnlineTime onResponse: " + result);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "uploadUserOnlineTime onError: " + e);
                    }
                });
    }

    // 用户类型标签
    public void uploadUserState(int type) {
        // Sends getUserUnionID as returned, with no empty check as in uploadUserOnlineTime, and
        // does not retry on failure.
        if (1 == PlatformManager.isGreen) {
            return;
        }
        HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/base/user_type/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("user_type", type)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG, "uploadUserState onResponse: " + result);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "uploadUserState onError: " + e);
                    }
                });
    }

    // 用户当日提现金额
    public void uploadUserCashAmount(float cashAmount) {
        // The float is passed to params unchanged; how it is formatted is left to the builder.
        if (1 == PlatformManager.isGreen) {
            return;
        }
        HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/daily/cash/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("cash_money", cashAmount)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG, "uploadUserCashAmount onResponse: " + result);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "uploadUserCashAmount onError: " + e);
                    }
                });
    }

    // 每日新增的外部游戏/APP输出数量
    public void uploadUserShowExternalGame(String outputType, int outPutIncrement, String gameName) {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        // The builder is held in a variable so that output_game can be added only when it is
        // given.
        PostBuilder builder = HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/daily/output/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("output_type", outputType)
                .params("output_incr", outPutIncrement);
        // A null gameName leaves the field out of the request instead of sending an empty value.
        if (gameName != null) {
            builder.params("output_game", gameName);
        }
        builder.build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.d(TAG, "uploadUserShowExternalGame onResponse: " + result);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "uploadUserShowExternalGame onError: " + e);
                    }
                });
    }

    /**
     * Logs every call, then drops an ECPM below 1, so zero and negative values never reach the
     * server. The numeric platform code is sent as a name: 8 becomes ylh, 15 csj, 28 ks, and any
     * other code other. For example, (15, "reward", 120) posts ad_platform csj and ad_ecpm 120.
     */
    public void uploadUserAllAdEcpm(int ad_platform, String ad_type, int ad_ecpm) {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        Log.d(TAG, "uploadUserAllAdEcpm: " + ad_platform + " " + ad_type + " " + ad_ecpm);
        if (ad_ecpm < 1) return;
        String ad_platformName = "other";
        if (ad_platform == 8) {
            ad_platformName = "ylh";
        } else if (ad_platform == 15) {
            ad_platformName = "csj";
        } else if (ad_platform == 28) {
            ad_platformName = "ks";
        }
        HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/daily/ecpm/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("ad_platform", ad_platformName)
                .params("ad_type", ad_type)
                .params("ad_ecpm", ad_ecpm)
                .build()
                .execute(new MapCallback() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        Log.d(TAG, "uploadUserAllAdEcpm onResponse:  " + map);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "uploadUserAllAdEcpm onError:  " + e);
                    }
                });
    }

    /**
     * Sends rewardType and increment exactly as given, with no check on the increment's sign or
     * size.
     */
    public void uploadUserRewardCount(String rewardType, int increment) {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        Log.d(TAG, "uploadUserRewardCount: " + rewardType);
        HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/daily/reward_video/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("reward_type", rewardType)
                .params("reward_incr", increment)
                .build()
                .execute(new MapCallback() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        Log.d(TAG, "uploadUserRewardCount onResponse:  " + map);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "uploadUserRewardCount onError:  " + e);
                    }
                });
    }

    /**
     * The response code drives the first-start state. Code 0 marks the user as not first-start,
     * and 2001 marks it as first-start. Both then replay buffered data, while any other code or a
     * missing code changes nothing.
     */
    public void uploadUserLogin(String unionId, String channel) {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        Log.d(TAG, "uploadUserLogin: " + unionId);
        HttpUtils.post().url("https://gateway.example/collect/api/tag/verify/login")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("channel", channel)
                .params("user_id", unionId)
                .params("android_id", MainActivity.androidId)
                .build()
                .execute(new MapCallback() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        Log.d(TAG, "uploadUserLogin onResponse:  " + map);
                        try {
                            if (map.get("code") == null) return;
                            // The cast throws ClassCastException if the code is not an Integer;
                            // the catch below logs it and nothing else runs.
                            int code = (int) map.get("code");
                            switch (code) {
                                case 0:
                                    // The marker is written before deviceFirstLogin because that
                                    // replay goes through uploadUserOnlineTime, which would
                                    // otherwise buffer the summed time again instead of sending
                                    // it.
                                    MMKV.defaultMMKV().encode("UserfirstStart", false);
                                    deviceFirstLogin();
                                    break;
                                case 2001:
                                    // Set to true before userFirstLogin because
                                    // uploadFirstStartEcpm sends only while this marker is true.
                                    MMKV.defaultMMKV().encode("UserfirstStart", true);
                                    userFirstLogin();
                                    deviceFirstLogin();
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "uploadUserLogin onResponse: ", e);
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "uploadUserLogin onError:  " + e);
                    }
                });
    }

    /**
     * Runs at most until one response arrives, tracked by the ban_user_check_ip counter. The base
     * URL comes from AppsSySDK.AdminUrl, not from ServerUrl, and the user ID comes from unionid()
     * rather than getUserUnionID().
     */
    public void uploadIpAndModel() {
        if (1 == PlatformManager.isGreen) {
            return;
        }
        final int isUpload = ReadData("ban_user_check_ip");
        if (isUpload >= 1)
            return;
        String url = AppsSySDK.getInstance().AdminUrl + "api/other/ban_user_check_ip";
        try {
            String device_brands = "";
            String device_model = "";
            // A null BRAND or MODEL is sent as an empty string, so both fields are always present
            // in the request.
            if (android.os.Build.BRAND != null) {
                device_brands = android.os.Build.BRAND;
            }
            if (android.os.Build.MODEL != null) {
                device_model = android.os.Build.MODEL;
            }
            HttpUtils.post().url(url)
                    .state(HttpUtils.STATE.SERCURITY_V2)
                    .params("os", SDKConfig.os)
                    .params("game", SDKConfig.game)
                    .params("user_id", GameUpload.getInstance().unionid())
                    .params("channel", GameUpload.getInstance().channel())
                    .params("device_brands", device_brands)
                    .params("device_model", device_model)
                    .build()
                    .execute(new JsonCallback() {
                        @Override
                        public void onResponse(String result) {
                            Log.d(TAG, "uploadIpAndModel onResponse: " + result);
                            // isUpload was read when the call began, so the counter moves from 0
                            // to 1 and later calls return early; onError writes nothing, so the
                            // next call tries again.
                            WriteData("ban_user_check_ip", isUpload + 1);
                        }

                        @Override
                        public void onError(okhttp3.Call call, Exception e) {
                            Log.d(TAG, "uploadIpAndModel onError: " + e);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without uploading when the last element of the first-load ECPM array equals -1.
     * Otherwise it takes the largest element, starting from -1, and passes it through
     * CommonUtils.checkEcpm. For example, {80.0, 120.5, 95.0} gives 120.5.
     */
    private void userFirstLogin() {
        double[] rewardFirstLoadEcpm = SyAdManager.getRewardFirstLoadEcpm();
        double firstEcpmVal = rewardFirstLoadEcpm[rewardFirstLoadEcpm.length - 1];
        if (-1 == firstEcpmVal) {
            return;
        }
        double ecpmValue = -1;
        for (double ecpm : SyAdManager.getRewardFirstLoadEcpm()) {
            if (ecpmValue < ecpm) {
                ecpmValue = ecpm;
            }
        }

        Log.d(TAG, "userFirstLogin: uploadFirstStartEcpm " + ecpmValue);
        DataUpload.getInstance().uploadFirstStartEcpm(CommonUtils.checkEcpm(ecpmValue));
    }

    /**
     * First replays buffered online time, then buffered splash ECPM entries, and deletes each
     * buffer after it has been read.
     */
    private void deviceFirstLogin() {
        try {
            String[] onlineTimes = AppSPUtil.mmkvGetKV(AppSPUtil.SPKey.USER_ONLINE_TIME.name());
            if (onlineTimes != null) {
                // Entries are stored as strings and summed here, e.g. "30" and "45" become one
                // upload of 75.
                int onlineTime = 0;
                for (String s : onlineTimes) {
                    onlineTime += Integer.parseInt(s);
                }
                uploadUserOnlineTime(onlineTime);
            }
        } catch (Exception e) {
            Log.e(TAG, "DeviceFirstLogin: ", e);
        } finally {
            // Runs even when parsing throws, so one entry that is not a number discards the whole
            // buffer.
            MMKV.defaultMMKV().removeValueForKey(AppSPUtil.SPKey.USER_ONLINE_TIME.name());
        }

        List<Map<String, Object>> mapList = AppSPUtil.mmkvGetKeyForJsonOfMap(AppSPUtil.SPKey.BEFOR_WX_LOGIN_SPLASH_INFO.name());
        if (mapList != null) {
            for (Map<String, Object> objectMap : mapList) {
                try {
                    // An entry whose values are not Integer throws here and is skipped; the
                    // remaining entries are still sent as splash ECPM.
                    int ad_platform = (int) objectMap.get("ad_platform");
                    int ad_ecpm = (int) objectMap.get("ad_ecpm");
                    DataUpload.getInstance().uploadUserAllAdEcpm(ad_platform, "splash", ad_ecpm);
                } catch (Exception e) {
                    Log.e(TAG, "deviceFirstLogin: ", e);
                }
            }
            // Removed only when the list was read, after every entry has been attempted whether or
            // not it succeeded.
            MMKV.defaultMMKV().removeValueForKey(AppSPUtil.SPKey.BEFOR_WX_LOGIN_SPLASH_INFO.name());
        }
    }

    /**
     * DeviceData compares its type with DEVICES_DATA_FIRST using equals; any other value, such as
     * DEVICES_DATA_SECOND, sends the same data without writing the initDevice counter.
     */
    public static String DEVICES_DATA_FIRST = "FIRST";
    public static String DEVICES_DATA_SECOND = "SECOND";


    /**
     * Builds a new OkHttpClient per call and runs the request synchronously on a pool worker. The
     * outer catch covers only handing the task to the pool; the task body runs later on the worker
     * thread.
     */
    public void DeviceData(String type) {
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                // A fresh UUID per request makes each signed string, and so each sign, different.
                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String gaid = gaid();
                String channel = SDKConfig.getChannel();
                int os = os();
                // Empty identifiers are still part of the signed string as empty values, although
                // the body omits them; gaid is sent but not signed, and the key is signed but
                // never sent.
                String signSource = String.format("os=%d&game=%s&channel=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, channel, imei, oaid, androidid, traceid, signKey());
                // The sign is the lowercase hex MD5 of signSource as computed by Spring's
                // DigestUtils.
                String sign = DigestUtils.md5DigestAsHex(signSource.getBytes());

                Map<String, Object> postdata = new HashMap<>();

                if (!imei.equals(""))
                    postdata.put("imei", imei);
                if (!oaid.equals(""))
                    postdata.put("oaid", oaid);
                if (!androidid.equals(""))
                    postdata.put("androidid", androidid);
                if (!gaid.equals(""))
                    postdata.put("gaid", gaid);
                postdata.put("game", game);
                postdata.put("os", os);
                postdata.put("channel", channel);
                postdata.put("traceid", traceid);
                postdata.put("sign", sign);

                LogUtil.d(AppsSySDK.TAG, "DeviceData type: " + type + " map:" + postdata.toString());

                try {
                    RequestBody rb = RequestBody.create(mediaType, new JSONObject(postdata).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "deviceDataV2").post(rb).build();
                    Response response = okHttpClient.newCall(request).execute();
                    // The counter is written whenever a body arrives, whatever the server's result
                    // says, and only for the FIRST type.
                    if (response.body() != null) {
                        String result = response.body().string();
                        if (result != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "DeviceData type: " + type + " resule:" + result);
                        }
                        if (type.equals(DEVICES_DATA_FIRST)) {
                            WriteData("initDevice", 1);
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns only once the counter is above 1, so the request runs while it is 0 or 1. For
     * example, 0 leads to a send and writes 1, the next call sends and writes 2, and every call
     * after that returns. isUpload is read on the calling thread before the task runs.
     */
    public void UserInfo() {
        try {
            final int isUpload = ReadData("userInfo");
            if (isUpload > 1)
                return;
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String gaid = gaid();
                String openid = openid();
                int os = os();
                // Signs openid where DeviceData signs channel, and the body carries no channel
                // field.
                String signSource = String.format("os=%d&game=%s&openid=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, openid, imei, oaid, androidid, traceid, signKey());
                String sign = DigestUtils.md5DigestAsHex(signSource.getBytes());

                Map<String, Object> postdata = new HashMap<>();


                if (!imei.equals(""))
                    postdata.put("imei", imei);
                if (!oaid.equals(""))
                    postdata.put("oaid", oaid);
                if (!androidid.equals(""))
                    postdata.put("androidid", androidid);
                if (!gaid.equals(""))
                    postdata.put("gaid", gaid);
                postdata.put("game", game);
                postdata.put("os", os);
                postdata.put("traceid", traceid);
                postdata.put("openid", openid);
                postdata.put("sign", sign);

                try {
                    RequestBody rb = RequestBody.create(mediaType, new JSONObject(postdata).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "userInfoV2").post(rb).build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.body() != null) {
                        String result = response.body().string();
                        if (result != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "UserInfo  result" + result);
                        }
                        WriteData("userInfo", isUpload + 1);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    // 时长统计的起始时间（秒）
    private int startDuration = 0;

    /**
     * Stores the current time in whole seconds since the epoch as the start of the measured
     * interval.
     */
    public void startDuration() {
        this.startDuration = getSecondTimestampTwo(new Date());
    }

    /**
     * Intervals of 5 seconds or less are not sent and the start stays where it was, so short gaps
     * roll into the next call. For example, a start at 1000 and an end at 1003 gives 3 and sends
     * nothing; a later end at 1008 gives 8, sends 8 and restarts at 1008.
     */
    public void endDuration() {
        int durationTime = getSecondTimestampTwo(new Date()) - this.startDuration;
        if (durationTime > 5) {
            UserDuration(durationTime);
            // The start is reset even when UserDuration returned early for lack of an openid, so
            // that interval is never sent later.
            this.startDuration = getSecondTimestampTwo(new Date());
        }
    }

    private void UserDuration(int duration) {
        // Checked on the calling thread, but the task reads openid again when it runs, so the
        // value sent is whatever the field holds at that time.
        if (openid().equals("")) {
            LogUtil.d(AppsSySDK.TAG, TAG + "UserDuration openid is null");
            return;
        }
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String openid = openid();
                int os = os();
                // duration sits between openid and imei in the signed string, in the same order
                // the server has to rebuild it.
                String signSource = String.format("os=%d&game=%s&openid=%s&duration=%d&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, openid, duration, imei, oaid, androidid, traceid, signKey());
                String sign = DigestUtils.md5DigestAsHex(signSource.getBytes());

                Map<String, Object> postdata = new HashMap<>();


                if (!imei.equals(""))
                    postdata.put("imei", imei);
                if (!oaid.equals(""))
                    postdata.put("oaid", oaid);
                if (!androidid.equals(""))
                    postdata.put("androidid", androidid);
                postdata.put("game", game);
                postdata.put("os", os);
                postdata.put("traceid", traceid);
                postdata.put("openid", openid);
                postdata.put("duration", duration);
                postdata.put("sign", sign);

                try {
                    RequestBody rb = RequestBody.create(mediaType, new JSONObject(postdata).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "userDuration").post(rb).build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.body() != null) {
                        String result = response.body().string();
                        if (result != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "UserDuration  result" + result);
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same request shape as UserDuration; the ECPM goes into the body as ec but is not part of the
     * signed string.
     */
    public void UserPlayVideo(double ecpm) {
        if (openid().equals("")) {
            LogUtil.d(AppsSySDK.TAG, TAG + "UserPlayVideo openid is null");
            return;
        }
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String openid = openid();
                int os = os();
                String signSource = String.format("os=%d&game=%s&openid=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, openid, imei, oaid, androidid, traceid, signKey());
                String sign = DigestUtils.md5DigestAsHex(signSource.getBytes());

                Map<String, Object> postdata = new HashMap<>();


                if (!imei.equals(""))
                    postdata.put("imei", imei);
                if (!oaid.equals(""))
                    postdata.put("oaid", oaid);
                if (!androidid.equals(""))
                    postdata.put("androidid", androidid);
                postdata.put("game", game);
                postdata.put("os", os);
                postdata.put("traceid", traceid);
                postdata.put("openid", openid);
                postdata.put("sign", sign);
                postdata.put("ec", ecpm);

                try {
                    RequestBody rb = RequestBody.create(mediaType, new JSONObject(postdata).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "userPlay").post(rb).build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.body() != null) {
                        String result = response.body().string();
                        if (result != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "UserPlayVideo  result" + result);
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Unlike the other HttpUtils uploads, this one has no isGreen check. The TreeMap keeps
     * parameters in key order, and each identifier is added only when non-empty. The ECPM is
     * passed as a string, and the result is only logged.
     */
    public void uploadUserAdEcpmV2(String type, String ecpm) {
        Map<String, Object> params = new TreeMap<>();
        params.put("os", SDKConfig.os);
        params.put("game", SDKConfig.game);
        params.put("ad_type", type);
        params.put("ad_ecpm", ecpm);
        if (!TextUtils.isEmpty(openid())) {
            params.put("openid", openid());
        }
        if (!TextUtils.isEmpty(imei())) {
            params.put("imei", imei());
        }
        if (!TextUtils.isEmpty(oaid())) {
            params.put("oaid", oaid());
        }
        if (!TextUtils.isEmpty(androidId())) {
            params.put("androidid", androidId());
        }
        Log.d(TAG, "UserAdEcpmV2: " + params);
        HttpUtils.post()
                .url(AppsSySDK.getInstance().ServerUrl + "advertDataV2")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params(params)
                .build()
                .execute(new MapCallback() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        Log.d(TAG, "UserAdEcpmV2 onResponse:  " + map);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        Log.d(TAG, "UserAdEcpmV2 onError:  " + e);
                    }
                });
    }

    //获取归因渠道
    public void getConversionChannel(AppsSySDK.CallBack callBack) {
        // Runs on a pool worker, so the callback also runs there, and it runs only when
        // getHttpData returns a non-empty map. On a network error, an empty map or an exception,
        // the callback is never called. This request carries no traceid or sign.
        ThreadPoolUtil.getInstance().execute(() -> {
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            String game = game();
            String imei = imei();
            String oaid = oaid();
            String androidid = androidId();
            String gaid = gaid();
            int os = os();
            Map<String, Object> postdata = new HashMap<>();

            if (!imei.equals(""))
                postdata.put("imei", imei);
            if (!oaid.equals(""))
                postdata.put("oaid", oaid);
            if (!androidid.equals(""))
                postdata.put("androidid", androidid);
            if (!gaid.equals(""))
                postdata.put("gaid", gaid);
            postdata.put("game", game);
            postdata.put("os", os);

            try {
                RequestBody rb = RequestBody.create(mediaType, new JSONObject(postdata).toString());
                String url = AppsSySDK.getInstance().ServerUrl + "deviceInfo";
                Request request = new Request.Builder().url(url).post(rb).build();
                Response response = okHttpClient.newCall(request).execute();
                if (response.body() != null) {
                    String result = response.body().string();
                    if (result != null) {
                        LogUtil.d(AppsSySDK.TAG, TAG + "getConversionChannel  result：" + result);
                        // A null map throws on isEmpty, and a non-string channel value throws on
                        // the cast; the catch below prints both.
                        Map httpData = AppsSySDK.getInstance().getHttpData(result);
                        if (!httpData.isEmpty()) {
                            callBack.func((String) httpData.get("channel"));
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Each accessor reads the AppsSySDK singleton at call time, so a pooled task sends the values
     * current when it runs, not when it was scheduled.
     */
    private String game() {
        return AppsSySDK.getInstance().game;
    }

    private int os() {
        return AppsSySDK.getInstance().os;
    }

    private String oaid() {
        return AppsSySDK.getInstance().oaid;
    }

    private String androidId() {
        return AppsSySDK.getInstance().androidId;
    }

    private String imei() {
        return AppsSySDK.getInstance().imei;
    }

    private String gaid() {
        return AppsSySDK.getInstance().gaid;
    }

    private String signKey() {
        return AppsSySDK.getInstance().signKey;
    }

    private String openid() {
        return AppsSySDK.getInstance().openid;
    }

    /**
     * Divides milliseconds by 1000 and parses the result back through a string, e.g. 12345 ms
     * gives 12. A null date returns 0.
     */
    private static int getSecondTimestampTwo(Date date) {
        if (null == date) {
            return 0;
        }
        String timestamp = String.valueOf(date.getTime() / 1000);
        return Integer.valueOf(timestamp);
    }

    // 每个标记使用以 key 命名的独立 SharedPreferences 文件
    private void WriteData(String key, int value) {
        // Every flag uses the same inner name isuploaddevice; commit writes synchronously before
        // returning. Both this and ReadData need AppsSySDK.mActivity to be set.
        AppsSySDK.getInstance().mActivity.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putInt("isuploaddevice", value).commit();
    }

    private int ReadData(String key) {
        SharedPreferences preferences = AppsSySDK.getInstance().mActivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing file or value reads as 0, which every caller treats as not yet uploaded.
        return preferences.getInt("isuploaddevice", 0);
    }
}

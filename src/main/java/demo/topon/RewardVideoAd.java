/*
 * Keeps one rewarded-video ad per platform group, each wrapping an ATRewardVideoAd, and enforces
 * daily play and click caps whose counters live in SPUtils preferences. loadRewardVideoAdResoures
 * runs once: it resets the counters when the stored day changes, reads the caps from a config map
 * and puts one instance per entry of video_limit_type into videoMap. refreRewardVideoAdNumMax
 * later changes those caps in place. showRewardVideoAd picks a ready instance and shows it on the
 * UI thread. The listener's close callback reports a JSON result to the caller, counts rewarded
 * plays and loads the next ad. Shared state is static, and SyAdManager.mActivity must be set
 * before any call.
 */
package demo.topon;

import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.umeng.analytics.MobclickAgent;

import demo.AppSySDK.DataUpload;
import demo.Utils.CommonUtils;
import demo.Utils.DateUtils;
import demo.Utils.LogUtil;
import demo.Utils.SPUtils;
import demo.Utils.ThreadPoolUtil;
import demo.game.PlatformManager;
import demo.game.SDKConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RewardVideoAd {
    private static final String TAG = "RewardVideoAd::";
    /**
     * Counts load requests not yet uploaded. Each loadAd request adds one, and the delayed task in
     * loadAd drains it with getAndSet(0).
     */
    private static final AtomicInteger atomicInteger = new AtomicInteger(0);
    /**
     * Holds the _name from the latest showRewardVideoAd call. It is static, so it is shared by
     * every instance, and the close callback reads it to treat "cash" as success even without a
     * reward.
     */
    private static String name = "";
    /**
     * Group keys that instances are built for; they are also suffixes in preference keys. A
     * replacement set through setVideo_limit_type only takes effect if it is set before
     * loadRewardVideoAdResoures runs.
     */
    private static String[] video_limit_type = new String[]{"A", "B", "C"};

    /**
     * Makes loadRewardVideoAdResoures build instances only on its first call; nothing in this
     * class sets it back to false.
     */
    private static boolean isLoadResoures = false;
    /**
     * One instance per group letter. It is filled only by loadRewardVideoAdResoures.
     */
    private static Map<String, RewardVideoAd> videoMap = new HashMap<>();
    /**
     * Suffixes for click-count keys, so groups A and D share one click counter, as do B and E, and
     * C and F.
     */
    private static final String A_and_D = "A_and_D";
    private static final String B_and_E = "B_and_E";
    private static final String C_and_F = "C_and_F";

    /**
     * True from the moment loadAd issues a request until the loaded or failed callback, so
     * requests for one instance never overlap.
     */
    private boolean isLoading = false;
    /**
     * Set by onReward during playback, read and cleared by the close callback.
     */
    private Boolean isFinish = false;
    private boolean isReady = false;
    /**
     * Lets only the first click on each loaded ad count; every new load clears it.
     */
    private boolean isClickVideo = false;
    private String platformGroup = "A";
    private int playNumMax = 30;
    private int video_click_limit_max = 40;
    /**
     * Taken from the top ad info when a load succeeds, and compared across instances by
     * showRewardVideoAd.
     */
    public double ecpm = 0;
    /**
     * Start of the current load, in seconds, used to log how long the load took.
     */
    public int loadingTime = 0;
    public String csj_requestID = "";
    ATRewardVideoAd mRewardVideoAd;
    public String placementId;

    /**
     * Starts a load at once, so SyAdManager.mActivity must already be set. If a cap is already
     * reached, no ATRewardVideoAd is created and the instance never becomes ready.
     */
    public RewardVideoAd(String _platformGroup, String _placementId, int playNumMax, int video_click_limit_max) {
        this.platformGroup = _platformGroup;

        this.placementId = _placementId;
        this.playNumMax = playNumMax;
        this.video_click_limit_max = video_click_limit_max;
        Log.d(TAG, "RewardVideoAd platformType:" + platformGroup + " placementId:" + placementId + " playNumMax:" + playNumMax);
        loadAd();
    }

    /**
     * Returns the cached flag. When it is false, it also calls loadAd, so repeated checks act as
     * retries; loadAd ignores the call while a load is in flight or a cap is reached.
     */
    public boolean checkIsReady() {
        if (isReady) {
            return true;
        }
        loadAd();
        return false;
    }

    /**
     * Caller of the current show; the close callback reports to it.
     */
    private SyAdManager.CallBack videoFunc;

    public void showAd(SyAdManager.CallBack _videoFunc) {
        // The SDK is asked again because the cached flag can be stale. A failure is reported at
        // once as {"type":"failed"} JSON.
        if (!mRewardVideoAd.isAdReady()) {
            Log.d(TAG, "mRewardVideoAd is not ready");
            _videoFunc.onPlayComplete("{\"type\":\"failed\"}");
            isReady = false;
            return;
        }

        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared before show, so a second showRewardVideoAd call does not pick this
                    // instance while it plays.
                    isReady = false;
                    // Stored before show so that onRewardedVideoAdClosed reports to this caller
                    // and not to an earlier one.
                    videoFunc = _videoFunc;
                    mRewardVideoAd.show(SyAdManager.mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // isReady is already false, so the next checkIsReady starts a fresh load.
                    _videoFunc.onPlayComplete("{\"type\":\"failed\"}");

                }
            }
        });
    }

    public static void setVideo_limit_type(String[] video_limit_type) {
        RewardVideoAd.video_limit_type = video_limit_type;
        Log.d("TAG", "setVideo_limit_type: " + video_limit_type);
    }

    /**
     * data_updata_time is the timestamp compared with the saved day to decide whether daily
     * counters reset. map supplies caps as strings or numbers whose toString parses as int.
     */
    public static void loadRewardVideoAdResoures(Map map, long data_updata_time) {
        if (isLoadResoures) {
            return;
        }
        isLoadResoures = true;
        boolean is_same_day = false;

        try {
            long saved_time = getSaveTime();
            // A difference of 0 days means the same day. The saved time defaults to 0 when nothing
            // is stored.
            int df = DateUtils.differentDays(DateUtils.timeStampDate(saved_time), DateUtils.timeStampDate(data_updata_time));
            is_same_day = (df == 0);

            if (!is_same_day)
                setSaveTime(data_updata_time);
        } catch (Exception e) {
            // If the date check throws, is_same_day stays false, so everything below runs as on a
            // new day.
            e.printStackTrace();
        }

        if (!is_same_day) {
            // The login day counts day changes seen. A value of 1 marks the first day, and
            // checkPlayMax and checkClickMax use it to send an extra event.
            int day = getLoginDay();
            setLoginDay(day + 1);
        }

        for (int i = 0; i < video_limit_type.length; i++) {
            String platformType = video_limit_type[i];
            // On a new day the play and click counters and both once-per-day event flags start
            // from zero for each group.
            if (!is_same_day) {
                setPlayVideoNum(platformType, 0);
                setClickVideoNum(platformType, 0);
                setUMPlayMax(platformType, 0);
                setUMClickMax(platformType, 0);
            }
            // Defaults hold when map is null or a key is missing. A parse failure keeps whatever
            // was parsed before it, for example a play cap already read before a bad click value.
            int playNumMax = 30, click_limit_max = 40;
            try {
                if (map != null) {
                    Object obj;
                    String platformTypeLower = platformType.toLowerCase();
                    // A non-empty invity_code selects the share key. For example, group "B" with a
                    // code reads "b_share_video_limit", and without one reads "b_video_limit".
                    if (!TextUtils.isEmpty(PlatformManager.invity_code)) {
                        obj = map.get(platformTypeLower + "_share_video_limit");
                        if (obj != null) {
                            playNumMax = Integer.parseInt(map.get(platformTypeLower + "_share_video_limit").toString());
                            Log.d(TAG, "_share_video_limit: " + playNumMax);
                        }
                    } else {
                        obj = map.get(platformTypeLower + "_video_limit");
                        if (obj != null)
                            playNumMax = Integer.parseInt(map.get(platformTypeLower + "_video_limit").toString());
                    }
                    obj = map.get(platformTypeLower + "_click_video_limit");
                    if (obj != null) {
                        click_limit_max = Integer.parseInt(map.get(platformTypeLower + "_click_video_limit").toString());
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "预加载 Exception:", e);
            }

            String _placementId = SyAdManager.rewardVideoId(platformType);
            // The constructor starts the first load for this group.
            videoMap.put(platformType, new RewardVideoAd(platformType, _placementId, playNumMax, click_limit_max));
        }
        return;
    }

    private static void setClickVideoNum(String platformType, int num) {
        try {
            // Groups outside A to F map to an empty suffix, so they all share the key
            // "click_video_".
            SPUtils.put(SyAdManager.mActivity, "click_video_" + checkClickVideoKey(platformType), num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getClickVideoNum(String platformType) {
        int click_video_limit = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "click_video_" + checkClickVideoKey(platformType), 0);
            // The cast expects an Integer; any other stored type throws, is caught, and the method
            // returns 0.
            click_video_limit = (int) (obj == null ? 0 : obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return click_video_limit;
    }

    public static String[] getVideo_limit_type() {
        return video_limit_type;
    }

    /**
     * Sends the play-cap analytics event once per group until the next day change, because the
     * flag is set to 1 here and reset only in loadRewardVideoAdResoures. On login day 1 it also
     * sends a second event.
     */
    private static void checkPlayMax(String platformType) {
        int xianzhi = getUMPlayMax(platformType);
        if (xianzhi == 0) {
            setUMPlayMax(platformType, 1);
            Map<String, Object> map = new HashMap<>();
            map.put("video_hy_zhanshi_xianzhi", platformType);
            MobclickAgent.onEventObject(SyAdManager.mActivity, "video_hy_zhanshi_xianzhi", map);

            if (1 == getLoginDay()) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("video_xz_zhanshi_xianzhi", platformType);
                MobclickAgent.onEventObject(SyAdManager.mActivity, "video_xz_zhanshi_xianzhi", map2);
                Log.d("RewardVideoAd.class", "触发播放上限统计且是新增 platformType： " + platformType);
            } else {
                Log.d("RewardVideoAd.class", "触发播放上限统计 platformType： " + platformType);
            }
        }
    }

    /**
     * Changes caps on existing instances without resetting counters or starting loads; a raised
     * cap takes effect on the next checkIsReady. If no instances exist yet, it runs the full load
     * with the current time. A parse error ends the loop, leaving later entries unchanged.
     */
    public static void refreRewardVideoAdNumMax(Map map) {
        try {
            if (videoMap.isEmpty()) {
                Log.d("RewardVideoAd_", "刷新激励视频视频次数上限 videoMap is null");
                loadRewardVideoAdResoures(map, System.currentTimeMillis());
                return;
            }
            for (Map.Entry<String, RewardVideoAd> entry : videoMap.entrySet()) {
                String type = entry.getKey();
                RewardVideoAd value = entry.getValue();
                // -1 marks a missing key, so the current cap is kept unless the map supplies one.
                int playNumMax = -1;
                if (map != null) {
                    Object obj;
                    // Only the lookup key is lowercased; value still belongs to the entry being
                    // iterated.
                    type = type.toLowerCase();
                    if (!TextUtils.isEmpty(PlatformManager.invity_code)) {
                        obj = map.get(type + "_share_video_limit");
                        if (obj != null) {
                            playNumMax = Integer.parseInt(map.get(type + "_share_video_limit").toString());
                            Log.d(TAG, "refreRewardVideoAdNumMax _share_video_limit: " + playNumMax);
                        }
                    } else {
                        obj = map.get(type + "_video_limit");
                        if (obj != null) {
                            playNumMax = Integer.parseInt(map.get(type + "_video_limit").toString());
                        }
                    }
                    if (-1 != playNumMax) {

                        value.playNumMax = playNumMax;
                    }
                    obj = map.get(type + "_click_video_limit");
                    if (obj != null) {
                        value.video_click_limit_max = Integer.parseInt(map.get(type + "_click_video_limit").toString());
                    }
                }
            }
        } catch (Exception e) {
            Log.d("RewardVideoAd_", "refreRewardVideoAdNumMax Exception:" + e);
        }
    }

    /**
     * Picks the ready ad with the highest ecpm; an ad with ecpm 0 is chosen when no other is
     * ready. On equal ecpm the first in HashMap order wins. The name is kept statically for the
     * close callback.
     */
    public static void showRewardVideoAd(String _name, String placementId, SyAdManager.CallBack _videoFunc) {
        // Stored before the search, so the close callback sees this name even if nothing is shown.
        name = _name;
        RewardVideoAd videoAd = null;
        double ecpm = 0;
        for (Object key : videoMap.keySet()) {
            RewardVideoAd _videoAd = videoMap.get(key);
            // checkIsReady runs for every instance, so each one that is not ready starts reloading
            // during the search. Example: A ready with ecpm 12.5, B not ready, C ready with ecpm
            // 30 gives C, and B begins a load.
            if (_videoAd.checkIsReady() && (videoAd == null || ecpm < _videoAd.ecpm)) {
                ecpm = _videoAd.ecpm;
                videoAd = _videoAd;
            }
        }
        if (videoAd == null) {
            // Failure is reported synchronously when no instance is ready.
            _videoFunc.onPlayComplete("{\"type\":\"failed\"}");
            return;
        }
        videoAd.showAd(_videoFunc);
    }

    private static void setSaveTime(long time) {
        try {
            SPUtils.put(SyAdManager.mActivity, "save_time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long getSaveTime() {
        long save_time = 0;
        try {
            // The default is a long 0L so the cast to long matches what setSaveTime stores.
            save_time = (long) SPUtils.get(SyAdManager.mActivity, "save_time", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return save_time;
    }

    private static void setPlayVideoNum(String platformType, int num) {
        try {
            // Play counts are kept per group letter, unlike click counts, which are shared between
            // paired groups.
            SPUtils.put(SyAdManager.mActivity, "video_" + platformType, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getPlayVideoNum(String platformType) {
        int play_num = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "video_" + platformType, 0);
            play_num = (int) (obj == null ? 0 : obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return play_num;
    }


    private static String checkClickVideoKey(String platformType) {
        String key = "";
        // Unknown groups fall through with key left empty.
        switch (platformType) {
            case "A":
            case "D":
                key = A_and_D;
                break;
            case "B":
            case "E":
                key = B_and_E;
                break;
            case "C":
            case "F":
                key = C_and_F;
                break;
        }
        return key;
    }

    /**
     * Mirrors checkPlayMax for the click cap, with its own flag and event names.
     */
    private static void checkClickMax(String platformType) {
        int xianzhi = getUMClickMax(platformType);
        if (xianzhi == 0) {
            setUMClickMax(platformType, 1);
            Map<String, Object> map = new HashMap<>();
            map.put("video_hy_dianji_xianzhi", platformType);
            MobclickAgent.onEventObject(SyAdManager.mActivity, "video_hy_dianji_xianzhi", map);
            if (1 == getLoginDay()) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("video_xz_dianji_xianzhi", platformType);
                MobclickAgent.onEventObject(SyAdManager.mActivity, "video_xz_dianji_xianzhi", map2);
                Log.d("RewardVideoAd.class", "触发点击上限统计且是新增 platformType： " + platformType);
            } else {
                Log.d("RewardVideoAd.class", "触发点击上限统计 platformType： " + platformType);
            }
        }

    }

    private static int getLoginDay() {
        int login_day = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "video_login_day", 0);
            login_day = (int) (obj == null ? 0 : obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return login_day;
    }

    private static void setLoginDay(int num) {
        try {
            SPUtils.put(SyAdManager.mActivity, "video_login_day", num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setUMPlayMax(String platformType, int zhi) {
        try {
            SPUtils.put(SyAdManager.mActivity, "um_video_play_max_" + platformType, zhi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getUMPlayMax(String platformType) {
        int max = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "um_video_play_max_" + platformType, 0);
            max = (int) (obj == null ? 0 : obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    private static void setUMClickMax(String platformType, int zhi) {
        try {
            SPUtils.put(SyAdManager.mActivity, "um_video_click_max_" + platformType, zhi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getUMClickMax(String platformType) {

        int max = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "um_video_click_max_" + platformType, 0);
            max = (int) (obj == null ? 0 : obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    /**
     * Reads both counters from preferences on each call and loads only while both are strictly
     * below their caps. Example: playNumMax 30 and 29 rewarded plays allows a load; after the 30th
     * rewarded close the count is 30 and loading stops.
     */
    public void loadAd() {
        int now_video = getPlayVideoNum(platformGroup);
        int now_click_video = getClickVideoNum(platformGroup);
        if (playNumMax > now_video && video_click_limit_max > now_click_video) {

            // Checked inside the cap branch, so a reached cap still sends its event even while a
            // load is pending.
            if (isLoading) return;

            isLoading = true;
            isClickVideo = false;
            loadingTime = CommonUtils.getSecondTimestampTwo(new Date());
            // Each load creates a new ATRewardVideoAd with a new listener, replacing the one that
            // was just shown.
            mRewardVideoAd = new ATRewardVideoAd(SyAdManager.mActivity, placementId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    isLoading = false;
                    try {
                        ATAdStatusInfo atAdStatusInfo = mRewardVideoAd.checkAdStatus();
                        // Readiness comes from the SDK status instead of being assumed true on
                        // load.
                        isReady = atAdStatusInfo.isReady();
                        ecpm = atAdStatusInfo.getATTopAdInfo().getEcpm();
                        String adsourceId = atAdStatusInfo.getATTopAdInfo().getNetworkPlacementId();
                        int adsourcePlatform = atAdStatusInfo.getATTopAdInfo().getNetworkFirmId();
                        int time = CommonUtils.getSecondTimestampTwo(new Date()) - loadingTime;
                        // Reports the loaded stage with the top ad info so SyAdManager can track
                        // the ad's life cycle.
                        SyAdManager.allAdCycle(SyAdManager.AdStage.LOADED, SyAdManager.REWARD_VIDEO, platformGroup, atAdStatusInfo.getATTopAdInfo());

                        try {
                            // network firm 15: report the request id on load
                            if (atAdStatusInfo.getATTopAdInfo().getNetworkFirmId() == 15 && atAdStatusInfo.getATTopAdInfo().getExtInfoMap().get("request_id") != null) {
                                csj_requestID = atAdStatusInfo.getATTopAdInfo().getExtInfoMap().get("request_id").toString();
                                SyAdManager.CsjVideoLoadShow(1, csj_requestID);
                                Log.d(TAG, "csj_requestID: " + atAdStatusInfo.getATTopAdInfo().getExtInfoMap().toString());
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "getExtInfoMapLoad1: Error");
                        }
                        Log.d(TAG, "onRewardedVideoAdLoaded platformType:" + platformGroup + " ecpm: " + ecpm + " time: " + time + " adsourceId:" + adsourceId + " adsourcePlatform:" + adsourcePlatform);
                    } catch (Exception e) {
                        // With ecpm 0 showRewardVideoAd picks this instance only when no other is ready.
                        ecpm = 0;
                        Log.d(TAG, "onRewardedVideoAdLoaded platformType:" + platformGroup + " Exception :" + e);
                    }

                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // isReady is left unchanged on failure; a later checkIsReady call starts a new
                    // attempt.
                    try {
                        SyAdManager.allAdCycle(SyAdManager.AdStage.LOADED_FAILED, SyAdManager.REWARD_VIDEO, platformGroup, null);
                    } catch (Exception e) {
                        Log.e(TAG, "onRewardedVideoAdFailed: ", e);
                    }
                    isLoading = false;
                    String errorInfo = " platformType：" + platformGroup + "=====error:" + adError;
                    LogUtil.logdLarge(TAG, errorInfo);
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    // ecpm of the ad actually shown, which can differ from the value cached at
                    // load.
                    double _ecpm = entity.getEcpm();
                    SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.REWARD_VIDEO, platformGroup, entity);


                    try {
                        if (entity.getNetworkFirmId() == 15 && entity.getExtInfoMap().get("request_id") != null) {
                            SyAdManager.CsjVideoLoadShow(2, entity.getExtInfoMap().get("request_id").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Send request id exception");
                    }


                    Log.d(TAG, "onRewardedVideoAdPlayStart platformType: " + platformGroup + " adsourceId:" + entity.getNetworkPlacementId() + " _ecpm: " + _ecpm);
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {

                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {


                    double _ecpm = entity.getEcpm();
                    String platformName = getNetworkFirmName(entity.getNetworkFirmId());
                    String succes_type = "failed";
                    // Only a play that earned a reward reports "success" and adds to the play
                    // count. An unrewarded close reports "noFinish", except when name is "cash",
                    // which reports "success" without counting.
                    if (isFinish) {
                        succes_type = "success";
                        SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, SyAdManager.REWARD_VIDEO, platformGroup, entity);
                        int play_video_num = getPlayVideoNum(platformGroup) + 1;
                        setPlayVideoNum(platformGroup, play_video_num);
                    } else {
                        succes_type = "noFinish";
                        if (name.equals("cash")) {
                            succes_type = "success";
                        }
                    }
                    // Reset so the next playback starts unrewarded.
                    isFinish = false;
                    String info = "瀑布流类型：" + platformGroup + " 平台类型：" + platformName + " 广告位ID：" + entity.getNetworkPlacementId() + " ecpm：" + _ecpm + " 日期:" + DateUtils.timeStampDate(System.currentTimeMillis());

                    // JSON carries type, the ecpm as a string and a readable info line.
                    String fun_param = videoFuncParam(succes_type, _ecpm + "", info);
                    videoFunc.onPlayComplete(fun_param);

                    SyAdManager.resetShowSplashAd();
                    // Preloads the next ad. If the play just counted reached the cap, this sends
                    // the cap event instead.
                    loadAd();

                    Log.d(TAG, "onRewardedVideoAdClosed type: " + platformGroup + " adsourceId:" + entity.getNetworkPlacementId() + " _ecpm: " + _ecpm);
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    Log.d(TAG, "onReward:" + entity);
                    isFinish = true;
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    // Later clicks on the same loaded ad are ignored, so each ad adds at most one
                    // to the shared click counter.
                    if (isClickVideo) return;
                    SyAdManager.allAdCycle(SyAdManager.AdStage.CLICK, SyAdManager.REWARD_VIDEO, platformGroup, entity);
                    int click_num = getClickVideoNum(platformGroup) + 1;
                    setClickVideoNum(platformGroup, click_num);
                    isClickVideo = true;
                }

            });

            Map<String, Object> extra = new HashMap<>();
            extra.put("user_id", SyAdManager.userId());
            // Colon-joined OS, game, channel, user id, open id and Android id, attached before
            // load so the request carries them.
            extra.put("user_custom_data", "" + SDKConfig.os + ":" + SDKConfig.game + ":" + SDKConfig.getChannel() + ":" + SyAdManager.userId() + ":" + SyAdManager.openId() + ":" + SyAdManager.androidId());
            mRewardVideoAd.setLocalExtra(extra);

            mRewardVideoAd.load();

            // batch request counts made within two seconds into one upload
            atomicInteger.getAndAdd(1);
            // Every load schedules a task that sleeps two seconds. The first task to wake takes
            // the whole count, and later tasks find 0 and upload nothing.
            ThreadPoolUtil.getInstance().execute(() -> {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int count = atomicInteger.getAndSet(0);
                if (count != 0) {
                    DataUpload.getInstance().uploadUserRewardCount("rv_request", count);
                }
            });
        } else {
            // Either cap or both can be reached; each one logs and sends its own event.
            if (playNumMax <= now_video) {
                Log.d(TAG, "当前平台今日看视频数已达上限 " + platformGroup + " now_video:" + now_video + " max_video:" + playNumMax);
                checkPlayMax(platformGroup);
            }
            if (video_click_limit_max <= now_click_video) {
                Log.d(TAG, "当前平台今日点击视频数已达上限 " + platformGroup + " video_click_limit_max " + video_click_limit_max + " now_click_video " + now_click_video);
                checkClickMax(platformGroup);
            }
        }
    }

    /**
     * Builds the JSON string given to the caller's onPlayComplete.
     */
    private String videoFuncParam(String type, String ecpm, String info) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("ecpm", ecpm);
        map.put("info", info);
        return CommonUtils.ObjectTojsonStr(map);
    }

    /**
     * Returns a display name for three known firm ids and an empty string for any other id.
     */
    private String getNetworkFirmName(int adsourcePlatform) {
        String name = "";
        if (adsourcePlatform == 8) {
            name = "优量汇";
        } else if (adsourcePlatform == 15) {
            name = "穿山甲";
        } else if (adsourcePlatform == 28) {
            name = "快手";
        }
        return name;
    }
}

/*
 * Static hub for the app's AnyThink ads. It maps "A", "B" or "C" variants to placement ids from
 * SDKConfig and starts the SDK. Loading and showing are handed to NativeExpress, InterstitialAd,
 * FullVideoAd, RewardVideoAd and SplashAdShowActivity. Every lifecycle event goes through
 * allAdCycle, which sends analytics uploads that depend on the stage and the ad type. Shared
 * static state ties the calls together. initSDK and loadAdResoures must run first, because later
 * calls use mContext and mActivity. The pause timestamp and isShowSplashAd flag reopen the splash
 * after more than 60 seconds in the background. rewardEcpm gathers first-load eCPMs for the reward
 * slots.
 */
package demo.topon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

import demo.AppSySDK.AppSPUtil;
import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.MainActivity;
import demo.Utils.CommonUtils;
import demo.game.GameUpload;
import demo.game.HttpData;
import demo.game.PlatformManager;
import demo.game.SDKConfig;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SyAdManager {

    /**
     * These codes are passed as adShowType to allAdCycle. BANNER has no branch there, so it only
     * reaches the generic uploads.
     */
    public static final int REWARD_VIDEO = 1;//激励视频广告
    public static final int FULL_VIDEO = 2;  //全屏视频广告
    public static final int INTERSTITIAL = 3;//插屏广告
    public static final int NATIVE = 4;      //大图、小图处理的模板广告
    public static final int SPLASH = 5;      //开屏广告
    public static final int BANNER = 6;      //Banner广告
    private static String TAG = "SyAdManager::";
    /**
     * mContext is set by initSDK and mActivity by loadAdResoures. checkShowSplashAd and
     * getDevicesWidth both use mActivity, so loadAdResoures has to run before them.
     */
    public static Context mContext;
    public static Activity mActivity;
    /**
     * Seconds timestamp from CommonUtils. It is written by onPause and by resetShowSplashAd, and
     * read by onResume.
     */
    private static int pauseTime;
    /**
     * Armed by resetShowSplashAd when a splash closes and cleared by checkShowSplashAd. Because it
     * starts false, a resume before any splash has closed never reopens one.
     */
    private static boolean isShowSplashAd = false;
    private static double firstSplashEcpm = -1;
    /**
     * Holds one slot per entry of RewardVideoAd.getVideo_limit_type(), and -1 marks an empty slot.
     */
    private static double[] rewardEcpm; //激励用于统计首次上传 队列

    public enum AdStage {
        LOADED,          //加载
        LOADED_FAILED,//加载失败
        SHOWING,         //正在展示
        SHOW_FAILED,  //展示失败
        NORMAL_CLOSED,   //正常关闭
        ABNORMAL_CLOSED, //异常关闭
        ALL_CLOSED,
        CLICK            //用户点击
    }

    //开屏广告ID
    public static String splashId() {
        return SDKConfig.topon_splashId;
    }

    //激励广告ID
    public static String rewardVideoId(String vId) {
        // Switching on a String throws NullPointerException for a null vId. Any other unknown
        // value falls back to the "A" id, and the three methods below follow the same rule.
        switch (vId) {
            case "A":
                return SDKConfig.topon_rewardVideoId_A;
            case "B":
                return SDKConfig.topon_rewardVideoId_B;
            case "C":
                return SDKConfig.topon_rewardVideoId_C;
            default:
                return SDKConfig.topon_rewardVideoId_A;
        }
    }

    //全屏广告ID
    public static String fullVideoId(String vId) {
        switch (vId) {
            case "A":
                return SDKConfig.topon_fullVideoId_A;
            case "B":
                return SDKConfig.topon_fullVideoId_B;
            case "C":
                return SDKConfig.topon_fullVideoId_C;
            default:
                return SDKConfig.topon_fullVideoId_A;
        }
    }

    //插屏广告ID
    public static String interstitialId(String vId) {
        switch (vId) {
            case "A":
                return SDKConfig.topon_InterstitialId_A;
            case "B":
                return SDKConfig.topon_InterstitialId_B;
            case "C":
                return SDKConfig.topon_InterstitialId_C;
            default:
                return SDKConfig.topon_InterstitialId_A;
        }
    }

    //模板广告id
    public static String nativeId(String vId) {
        switch (vId) {
            case "A":
                return SDKConfig.topon_NativeId_A;
            case "B":
                return SDKConfig.topon_NativeId_B;
            case "C":
                return SDKConfig.topon_NativeId_C;
            default:
                return SDKConfig.topon_NativeId_A;
        }
    }

    //初始化SDK
    public static void initSDK(Context m_context) {
        mContext = m_context;
        // The SDK is started with the application context, so it does not hold on to an Activity
        // passed in here.
        ATSDK.init(mContext.getApplicationContext(), SDKConfig.topon_id, SDKConfig.topon_key);
        ATSDK.integrationChecking(mContext); //检查结果防止打包错误
        ATSDK.setNetworkLogDebug(false);//是否打印日志
    }

    //开始获取广告素材
    public static void loadAdResoures(Activity m_activity) {
        // Kept for the later splash re-show and the screen width query, both of which depend on
        // it.
        mActivity = m_activity;
        NativeExpress.loadAdResoures();
        InterstitialAd.loadAdResoures();
        FullVideoAd.loadAdResoures();
    }

    //====激励视频
    public static void loadRewardVideoAdResoures(Map vIdMap, long startTime) {
        RewardVideoAd.loadRewardVideoAdResoures(vIdMap, startTime);
    }

    public static void refreRewardVideoAdNumMax(Map numMap) {
        RewardVideoAd.refreRewardVideoAdNumMax(numMap);
    }
    //===激励结束

    //开屏界面
    public static void showSplashAd(Context context) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity. When the context is an Activity, the transition animation is turned off
        // instead.
        Intent intent = new Intent(context, SplashAdShowActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);//去除转场动画
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    //模板界面
    public static void showNativeAd() {
        NativeExpress.showNativeAd();
    }

    public static void hideNativeAd() {
        NativeExpress.hideNativeAd();
    }

    public static void showRewardVideoAd(String showName, String spareName, final CallBack callbackBase) {
        RewardVideoAd.showRewardVideoAd(showName, spareName, callbackBase);
    }

    public static void showInterstitialAd() {
        InterstitialAd.showInterstitialAd();
    }

    public static void showFullVideoAd(CallBack callBackBase) {
        FullVideoAd.showFullVideoAd(callBackBase);
    }

    /**
     * Receives the reward amount as a string when a video plays to completion.
     */
    public interface CallBack {
        void onPlayComplete(String amount);
    }

    public static void allAdCycle(AdStage adStage, int adShowType, String appScene, ATAdInfo info) {
        // These generic uploads run for every ad type before the per-type switch, so info must not
        // be null at SHOWING or NORMAL_CLOSED. Only the SPLASH ALL_CLOSED path copes with null.
        if (adStage == AdStage.SHOWING) {
            AppsSySDK.getInstance().uploadAdStartData(adShowType, info.getEcpm());
            GameUpload.getInstance().uploadAdStartData(adShowType, appScene, info);
        } else if (adStage == AdStage.NORMAL_CLOSED) {
            AppsSySDK.getInstance().uploadAdEndData(adShowType, info.getEcpm());
            PlatformManager.statisticalYMEvents("ecpm", String.valueOf(info.getEcpm()));
        }

        // Adds extra uploads for each type. Only REWARD_VIDEO also looks at load events and
        // clicks.
        switch (adShowType) {
            case REWARD_VIDEO:
                switch (adStage) {
                    case SHOWING:
                        // Stage 10 is uploaded only when the helper returns false for "stage10".
                        // Stage 11 below works the same way with "stage11".
                        if (!AppSPUtil.equalAndSetBooleanValue("stage10", true)) {
                            DataUpload.getInstance().uploadDeviceStage(10);
                        }
                        HttpData.checkEnvSafety(MainActivity.m_mainActivity);
                        DataUpload.getInstance().uploadUserRewardCount("rv_show", 1);
                        break;
                    case CLICK:
                        DataUpload.getInstance().uploadUserRewardCount("rv_click", 1);
                        break;
                    case NORMAL_CLOSED:
                        if (!AppSPUtil.equalAndSetBooleanValue("stage11", true)) {
                            DataUpload.getInstance().uploadDeviceStage(11);
                        }
                        // Locale.US keeps a dot as the decimal separator, so an eCPM of 12.3 is
                        // sent as "12.30". The next line casts to int and drops the fraction, so
                        // 12.9 is sent as 12.
                        DataUpload.getInstance().uploadUserAdEcpmV2(String.valueOf(REWARD_VIDEO), String.format(Locale.US, "%.2f", info.getEcpm()));
                        DataUpload.getInstance().uploadUserAllAdEcpm(info.getNetworkFirmId(), "reward", (int) info.getEcpm());
                        break;
                    case LOADED:
                        // Both successful and failed loads feed the first-load statistics, and a
                        // failure counts as an eCPM of 0.
                        statisticsFirstLoadRewardEcpm(info.getEcpm());
                        break;
                    case LOADED_FAILED:
                        statisticsFirstLoadRewardEcpm(0);
                        break;
                }
                break;
            case INTERSTITIAL:
                switch (adStage) {
                    case NORMAL_CLOSED:
                        DataUpload.getInstance().uploadUserAllAdEcpm(info.getNetworkFirmId(), "interstitial", (int) info.getEcpm());
                        break;
                    default:
                        break;
                }
                break;
            case FULL_VIDEO:
                switch (adStage) {
                    case NORMAL_CLOSED:
                        DataUpload.getInstance().uploadUserAllAdEcpm(info.getNetworkFirmId(), "full", (int) info.getEcpm());
                        break;
                    default:
                        break;
                }
                break;
            case NATIVE:
                switch (adStage) {
                    case SHOWING:
                        DataUpload.getInstance().uploadUserAllAdEcpm(info.getNetworkFirmId(), "native", (int) info.getEcpm());
                        break;
                    default:
                        break;
                }
                break;
            case SPLASH:
                switch (adStage) {
                    case ALL_CLOSED:
                        if (!AppSPUtil.equalAndSetBooleanValue("stage5", true)) {
                            DataUpload.getInstance().uploadDeviceStage(5);
                        }
                        uploadSplashCloseEcpm(info);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    //激励广告首次加载时的ecpm
    public static double[] getRewardFirstLoadEcpm() {
        // Allocates the array on first use. It returns a copy, so callers cannot change the shared
        // slots.
        initRewardEcpmList();
        return Arrays.copyOf(rewardEcpm, rewardEcpm.length);
    }

    /**
     * Fills the empty slots left to right, one per call, and uploads the highest value once, on
     * the call that fills the last slot. Example with three slots: 5 fills slot 0, 8 fills slot 1,
     * 3 fills slot 2, with max at 8 by then, so CommonUtils.checkEcpm(8) is uploaded.
     */
    private static void statisticsFirstLoadRewardEcpm(double ecpm) {
        initRewardEcpmList();//初始化下            
        // Once the last slot holds a value, every later load is ignored.
        if (-1 != rewardEcpm[rewardEcpm.length - 1])   //最后一个值已经有值了，不再需要统计首次加载
        {
            return;
        }
        double max = -1;
        for (int i = 0; i < rewardEcpm.length; i++) {
            if (-1 == rewardEcpm[i]) {  //找到一个空位置
                rewardEcpm[i] = ecpm;
                if (i != rewardEcpm.length - 1) {  //不是最后一个位置，直接返回
                    // For a slot that is not the last, the loop stops here. The max is only
                    // complete on the final fill, which is the only time it is used.
                    break;
                }
            }
            if (max < rewardEcpm[i]) {
                max = rewardEcpm[i];
            }
        }
        if (-1 != rewardEcpm[rewardEcpm.length - 1]) //最后一个值已经有值了，上传最大值
        {
            Log.d(TAG, "statisticsFirstLoadRewardEcpm: uploadFirstStartEcpm " + max);
            DataUpload.getInstance().uploadFirstStartEcpm(CommonUtils.checkEcpm(max));
            return;
        }
    }

    private static void initRewardEcpmList() {
        if (null == rewardEcpm) {
            // Sized once, from the length at first use.
            rewardEcpm = new double[RewardVideoAd.getVideo_limit_type().length];
            Arrays.fill(rewardEcpm, -1);
        }
    }

    //计算上传
    private static void uploadSplashCloseEcpm(ATAdInfo info) {
        // With no ATAdInfo, which happens when no splash was shown, platform 0 and eCPM 1 are
        // used. A truncated eCPM of 0 becomes 6, for example 0.8 becomes 0 and then 6.
        int platformId = 0;
        int ecpm = 1;

        if (info != null) {
            platformId = info.getNetworkFirmId();
            ecpm = (int) info.getEcpm();
            if (ecpm == 0) ecpm = 6;
        }
        // When both the union id and the channel are empty, the values are kept in local storage
        // under the BEFOR_WX_LOGIN_SPLASH_INFO key instead of being uploaded.
        if (TextUtils.isEmpty(GameUpload.getInstance().getUserUnionID()) && TextUtils.isEmpty(GameUpload.getInstance().getUserChannel())) {
            Map params = new HashMap<>();
            params.put("ad_platform", platformId);
            params.put("ad_ecpm", ecpm);
            AppSPUtil.mmkvPutKeyForJsonOfMap(AppSPUtil.SPKey.BEFOR_WX_LOGIN_SPLASH_INFO.name(), params);
        } else {
            DataUpload.getInstance().uploadUserAllAdEcpm(platformId, "splash", ecpm);
        }
    }

    //以下是提供上传的公用方法
    public static String userId() {
        return GameUpload.getInstance().unionid();
    }

    public static String openId() {
        return GameUpload.getInstance().openid();
    }

    public static String androidId() {
        return AppsSySDK.getInstance().androidId;
    }

    //监听暂停
    public static void onPause() {
        pauseTime = CommonUtils.getSecondTimestampTwo(new Date());
        Log.d(TAG, "onPause");
    }

    //监听继续
    public static void onResume() {
        // Counts the seconds spent in the background. Only more than 60 counts, so 61 reopens the
        // splash but 60 does not, and even then only if a splash has armed the flag.
        int runTime = CommonUtils.getSecondTimestampTwo(new Date()) - pauseTime;
        if (60 < runTime) {//目的是在有广告的情况下，间隔60秒以上展示广告
            checkShowSplashAd();
        }
        Log.d(TAG, "onResume time：" + runTime + "S");
    }


    public static void resetShowSplashAd() {
        // Restarts the clock when a splash closes and arms the next re-show.
        pauseTime = CommonUtils.getSecondTimestampTwo(new Date());
        isShowSplashAd = true;
    }


    public static void checkShowSplashAd() {
        if (!isShowSplashAd) {
            return;
        }
        // The flag is cleared before showing, so a second resume cannot start another
        // SplashAdShowActivity before this one closes.
        isShowSplashAd = false;
        showSplashAd(mActivity);
    }

    public static void hideBannerAd() {

    }

    public static void showBannerAd() {

    }

    public static int getDevicesWidth() {
        // Reads the width through mActivity, so loadAdResoures must have run first.
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //http上传穿山甲视频区分展示和加载广告
    public static void CsjVideoLoadShow(int type, String sceneId) {
        // Passes the type and scene straight on to HttpData for the load-versus-show upload.
        HttpData.uploadCsjLoadShow(type, sceneId);

    }

    public static double getFirstSplashEcpm() {
        return firstSplashEcpm;
    }
}

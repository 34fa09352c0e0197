/*
 * Static settings shared across the app: game identifiers, the distribution channel, an OS code,
 * and the app ids, keys and ad slot ids for the analytics, sharing, risk-check and ad SDKs it
 * uses. PlatformManager.initPlatformSDK reads game, WX_GAME, the channel and os and sends them to
 * the script. All fields but the channel are public and mutable, so other code reads them
 * directly.
 */
package demo.game;

import demo.Utils.LogUtil;

public class SDKConfig {
    /** 渠道包 */
    private static final String _channel = "tt";
    public static String game = "pmdfw";
    public static String WX_GAME = "pmdfwa";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Sent to the script as "os" in the initPlatformSDK reply.
     */
    public static int os = 0;

    public static String yyz_id = "YOUR_YYZ_ID";
    public static String yyz_key = "YOUR_YYZ_KEY";
    /** 友盟 appkey */
    public static String ym_key = "YOUR_UMENG_APP_KEY";
    /** 推送密钥 */
    public static String ym_push_secret = "";

    /** 穿山甲 */
    public static String tt_id = "YOUR_TT_APP_ID";
    /** 穿山甲开屏广告 */
    public static String tt_splashId = "YOUR_TT_SPLASH_ID";

    /** 易盾 */
    public static String yd_id = "YOUR_YIDUN_ID";
    /** 易盾产品编号 */
    public static String yd_productNumber = "YOUR_YIDUN_PRODUCT_NUMBER";

    public static String getChannel(){
        // Logs the channel on every call, then returns it.
        LogUtil.d("SDKConfig","channel: "+_channel);
        return _channel;
    }

    /**topon 聚合平台*/
    public static String topon_id = "YOUR_TOPON_APP_ID";
    public static String topon_key = "YOUR_TOPON_APP_KEY";
    /**开屏广告id */
    public static String topon_splashId = "YOUR_TOPON_SPLASH_ID";
    /**插屏广告id */
    public static String topon_InterstitialId_A = "YOUR_TOPON_INTERSTITIAL_ID_A";
    public static String topon_InterstitialId_B = "YOUR_TOPON_INTERSTITIAL_ID_B";
    public static String topon_InterstitialId_C = "YOUR_TOPON_INTERSTITIAL_ID_C";
    /**信息流广告id */
    public static String topon_NativeId_A = "YOUR_TOPON_NATIVE_ID_A";
    public static String topon_NativeId_B = "YOUR_TOPON_NATIVE_ID_B";
    public static String topon_NativeId_C = "YOUR_TOPON_NATIVE_ID_C";
    /**全屏视频广告id */
    public static String topon_fullVideoId_A = "YOUR_TOPON_FULL_VIDEO_ID_A";
    public static String topon_fullVideoId_B = "YOUR_TOPON_FULL_VIDEO_ID_B";
    public static String topon_fullVideoId_C = "YOUR_TOPON_FULL_VIDEO_ID_C";
    /**激励视频*/
    public static String topon_rewardVideoId_A = "YOUR_TOPON_REWARD_VIDEO_ID_A";
    public static String topon_rewardVideoId_B = "YOUR_TOPON_REWARD_VIDEO_ID_B";
    public static String topon_rewardVideoId_C = "YOUR_TOPON_REWARD_VIDEO_ID_C";
}

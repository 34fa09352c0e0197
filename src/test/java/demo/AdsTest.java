/*
 * Drives the ads through PlatformManager as the game would, with eCPM values, load failures and
 * the rewarded flag set on ATSDK before each case, then checks what the game is answered, which
 * views appear and which requests reach the server. loadRewardAds triggers the user data call and
 * waits until RewardVideoAd's videoMap holds the expected number of groups; play clears the
 * recorded game calls, shows a video and parses the answer.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;

import com.anythink.core.api.ATSDK;
import com.anythink.nativead.api.ATNativeAdView;
import com.mmdkla.sy.R;
import com.tencent.mmkv.MMKV;

import demo.AppSySDK.AppSPUtil;
import demo.Utils.SPUtils;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.topon.RewardVideoAd;
import demo.topon.SplashAdShowActivity;
import demo.topon.SyAdManager;

import java.lang.reflect.Field;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The ads on the TopOn stand-in: splash, reward video, full video, interstitial and native. */
public class AdsTest extends HostTest {
    /**
     * MMKV key where the splash eCPM waits until the user data call; the first test expects it
     * removed once uploaded.
     */
    private static final String KEPT = AppSPUtil.SPKey.BEFOR_WX_LOGIN_SPLASH_INFO.name();
    private static final String A = SDKConfig.topon_rewardVideoId_A;
    private static final String B = SDKConfig.topon_rewardVideoId_B;
    private static final String C = SDKConfig.topon_rewardVideoId_C;

    @Test
    public void splashKeepsEcpmUntilLoginAndReturnsAfterLongPause() throws Exception {
        ATSDK.ecpm.put(SDKConfig.topon_splashId, 33.0);
        PlatformManager.showSplashAd();
        SplashAdShowActivity splash = runSplash();
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_ad_container)).getChildCount());
        // The first splash is expected to send three stage uploads, with stages 1, 4 and 5, and no
        // daily eCPM upload yet.
        await(() -> server.count("stage/upload") == 3);
        assertEquals("[1, 4, 5]", stages().toString());
        assertEquals(33, AppSPUtil.mmkvGetKeyForJsonOfMap(KEPT).get(0).get("ad_ecpm"));
        assertEquals(0, server.count("daily/ecpm/upload"));

        // The user data call is what sends the kept splash eCPM, as ad_type splash with the value
        // 33.
        PlatformManager.gameUserData("{\"type\":\"user_data\"}");
        JSONObject sent = posted("daily/ecpm/upload");
        assertEquals("splash", sent.getString("ad_type"));
        assertEquals(33, sent.getInt("ad_ecpm"));
        await(() -> !MMKV.defaultMMKV().containsKey(KEPT));

        // A quick pause and resume starts no activity, so no new splash.
        controller.pause();
        controller.resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        controller.pause();
        set(SyAdManager.class, "pauseTime", (int) (System.currentTimeMillis() / 1000) - 61);
        controller.resume();
        runSplash();
        // The channel is known now, so the second splash's eCPM goes out at once.
        await(() -> server.count("daily/ecpm/upload") == 2);
        settle();
        assertEquals("[1, 4, 5]", stages().toString());
    }

    @Test
    public void videoAdPlaysTheReadyGroupWithHighestEcpm() throws Exception {
        // B has the highest eCPM of the three loaded groups, so asking for A is expected to play B
        // at 50.0.
        ATSDK.ecpm.put(A, 5.0);
        ATSDK.ecpm.put(B, 50.0);
        ATSDK.ecpm.put(C, 20.0);
        loadRewardAds(3);
        JSONObject played = play("A");
        assertEquals("success", played.getString("type"));
        assertEquals("50.0", played.getString("ecpm"));
    }

    @Test
    public void videoAdAnswers() throws Exception {
        // With isGreen at 1 the answer is success even though no reward ad has been loaded.
        PlatformManager.isGreen = 1;
        assertEquals("success", play("A").getString("type"));
        PlatformManager.isGreen = 0;
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        Network net = cm.getActiveNetwork();
        NetworkCapabilities caps = cm.getNetworkCapabilities(net);
        // Empty network capabilities make the device look offline and the answer noNet; with them
        // restored but nothing loaded the answer is failed.
        shadowOf(cm).setNetworkCapabilities(net, ShadowNetworkCapabilities.newInstance());
        assertEquals("noNet", play("A").getString("type"));
        shadowOf(cm).setNetworkCapabilities(net, caps);
        assertEquals("failed", play("A").getString("type"));
        loadRewardAds(3);
        // A play that ends unrewarded answers noFinish; asking for cash still answers success.
        ATSDK.rewarded = false;
        assertEquals("noFinish", play("A").getString("type"));
        assertEquals("success", play("cash").getString("type"));
    }

    @Test
    public void dailyPlayAndClickLimitsStopLoading() throws Exception {
        // A is capped at one play a day and B is held back by its stored clicks; with A at 30 and
        // B at 20 the first play answers 30.0 and the second 10.0, an eCPM from neither A nor B.
        server.extra.put("api/user/user_data", Map.of("game_setting", Map.of("a_video_limit", 1)));
        // Today's counters are kept, and B was clicked as often as allowed.
        SPUtils.put(activity, "save_time", System.currentTimeMillis());
        SPUtils.put(activity, "click_video_B_and_E", 40);
        ATSDK.ecpm.put(A, 30.0);
        ATSDK.ecpm.put(B, 20.0);
        loadRewardAds(3);
        assertEquals("30.0", play("A").getString("ecpm"));
        assertEquals("10.0", play("A").getString("ecpm"));
    }

    @Test
    public void firstLoadEcpmCountsAFailedLoadAsZero() throws Exception {
        // Only A and B are switched on; B's failed load counts as 0, so first_rv_ecpm is A's 7,
        // C's 50 is ignored, and a single upload is sent.
        PlatformManager.uploadSwitchRewardAD("{\"type\":\"switchRewardAD\",\"data\":{\"adData\":\"["
                + "{\\\"type\\\":\\\"A\\\",\\\"isOpen\\\":1},{\\\"type\\\":\\\"B\\\",\\\"isOpen\\\":1},"
                + "{\\\"type\\\":\\\"C\\\",\\\"isOpen\\\":0}]\"}}");
        ATSDK.failing.add(B);
        ATSDK.ecpm.put(A, 7.0);
        ATSDK.ecpm.put(C, 50.0);
        SPUtils.put(activity, "user_unionid", "ads-first-start");
        loadRewardAds(2);
        assertEquals(7, posted("first_start/ecpm/upload").getInt("first_rv_ecpm"));
        settle();
        assertEquals(1, server.count("first_start/ecpm/upload"));
    }

    @Test
    public void fullInterstitialAndNativeAdsShowAndReport() throws Exception {
        // Each kind is expected to send its own daily eCPM upload, plus advertDataV2 with ad_type
        // 2 and 3 and advert/count with type 3 and 4.
        PlatformManager.showFullVideoAd("");
        assertEquals("success", answer("showFullVideoAd"));
        PlatformManager.showInteractionAd("");
        PlatformManager.showNativeAd("");
        assertEquals(1, nativeViews());
        PlatformManager.hideNativeAd("");
        assertEquals(0, nativeViews());
        for (String type : new String[]{"full", "interstitial", "native"}) {
            sent("daily/ecpm/upload", "\"ad_type\":\"" + type + "\"");
        }
        sent("advertDataV2", "\"ad_type\":\"2\"");
        sent("advertDataV2", "\"ad_type\":\"3\"");
        sent("advert/count", "\"type\":3");
        sent("advert/count", "\"type\":4");
    }

    @Test
    public void adsShowWhenNoReadyGroupHasEcpm() throws Exception {
        // With the default eCPM at 0 the full video and a reward video must still show rather than
        // waiting for a positive value.
        ATSDK.defaultEcpm = 0;
        SyAdManager.loadAdResoures(activity);
        loadRewardAds(3);
        PlatformManager.showFullVideoAd("");
        assertEquals("success", answer("showFullVideoAd"));
        assertEquals("success", play("A").getString("type"));
    }

    private int nativeViews() {
        // Counts the ATNativeAdView children of the content frame, where NativeExpress adds its
        // view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += content.getChildAt(i) instanceof ATNativeAdView ? 1 : 0;
        }
        return n;
    }

    private static void sent(String path, String field) {
        await(() -> server.requests.stream().anyMatch(r -> r.path.contains(path) && r.body.contains(field)));
    }

    /** The user data answer starts the reward ads; waits until each group has filled or failed. */
    private static void loadRewardAds(int groups) throws Exception {
        PlatformManager.gameUserData("{\"type\":\"user_data\"}");
        // videoMap is a private static field, so it is read by reflection with a null target.
        Field field = RewardVideoAd.class.getDeclaredField("videoMap");
        field.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) field.get(null);
        await(() -> map.size() == groups);
        idle();
    }

    /** Plays as the game does, returns its answer, and lets the played group load again. */
    private static JSONObject play(String name) throws Exception {
        ExportJavaFunction.calls.clear();
        PlatformManager.showVideoAd(name, "");
        JSONObject answer = new JSONObject(answer("showVideoAd"));
        idle();
        return answer;
    }
}

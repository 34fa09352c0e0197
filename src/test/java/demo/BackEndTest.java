/*
 * Checks the back-end calls the game makes through PlatformManager against the request bodies the
 * server records and the answers handed back to the game. Logging in here only means storing union
 * id, channel and open id with SPUtils. The tests cover the type-to-path routing, video limits
 * refreshed by a reward answer, the video play report, the once-only stage 8, the pause-time
 * uploads of diamonds and points, the cap of ten on ad counts, and the environment report after a
 * logged-in checkLogin.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.view.accessibility.AccessibilityManager;

import com.anythink.core.api.ATSDK;
import com.umeng.analytics.MobclickAgent;

import demo.Utils.SPUtils;
import demo.Utils.SafetyCheckUtils;
import demo.game.GameSPUtil;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.okhttp.HttpUtils;

import gameserver.GameServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import layaair.game.browser.ExportJavaFunction;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The game back end (demo.game.HttpData) as the game reaches it through PlatformManager. */
public class BackEndTest extends HostTest {
    // {PlatformManager method, type, path}; a path starting with "-" is one that takes no data.
    private static final String[][] CALLS = {
        {"uploadUserData", "user_data_upload", "user/upload_data"},
        {"videoReward", "video_reward", "video/reward"},
        {"gameCashVerifyVideo", "user_cash_verify_video", "cash/verify_video"},
        {"gameCashEcpm", "user_cash_ecpm", "cash/ecpm"},
        {"gameCashVideo", "user_cash_video", "cash/video"},
        {"uploadSupply", "supply", "cash/supply"},
        {"gameUserData", "red_data", "-user/red_data"},
        {"cashInfo", "cash_info", "-cash/info"},
        {"pushGameInfo", "push_game", "-game/push"},
        {"lootUser", "loot_user_data", "-loot/user"},
        {"lootList", "loot_list_data", "-loot/list"},
        {"lootPartin", "loot_partin_data", "loot/partin"},
        {"lootRecord", "loot_record_data", "loot/record"},
        {"lootMyRecord", "loot_myrecord_data", "loot/my_record"},
        {"lootMyCashRecord", "loot_mycashrecord_data", "loot/my_cash_record"},
        {"lootCash", "loot_cash_data", "loot/cash"},
        {"playTurntable", "playTurntable", "turntable/play"},
        {"signData", "signData", "-sign/data"},
        {"activeSign", "activeSign", "-sign/active"},
        {"signReward", "signReward", "sign/reward"},
        {"inviteData", "invite_data", "-invite/data"},
        {"inviteUnbound", "invite_unbound", "invite/unbound"},
        {"inviteRecord", "invite_record", "-invite/record"},
        {"inviteReceive", "invite_receive", "-invite/receive"},
        {"inviteCashConfig", "invite_cash_config", "-invite/cash_config"},
        {"inviteCash", "invite_cash", "invite/cash"},
        {"uploadSkyCashData", "skycash_startSign", "skycash/start_sign"},
        {"uploadSkyCashData", "skycash_signInfo", "skycash/sign_info"},
        {"uploadSkyCashData", "skycash_finishSign", "skycash/finish_sign"},
        {"uploadSkyCashData", "skycash_inVideoSign", "skycash/in_video_sign"},
        {"uploadSkyCashData", "skycash_gameCashData", "skycash/tjhc_cash"},
    };

    /**
     * Stores union id u1, channel c1 and open id o1; the calls send the first two as user_id and
     * channel.
     */
    private void logIn() {
        SPUtils.put(activity, "user_unionid", "u1");
        SPUtils.put(activity, "user_channel", "c1");
        SPUtils.put(activity, "user_openid", "o1");
    }

    @Test
    public void everyTypeReachesItsPathAndAnswers() throws Exception {
        logIn();
        for (String[] c : CALLS) {
            server.requests.clear();
            ExportJavaFunction.calls.clear();
            // The leading "-" is only a marker and is stripped to form the real path under
            // /admin/api/.
            String path = "/admin/api/" + c[2].replace("-", "");
            // Each method is invoked reflectively as a static call, with a JSON string holding the
            // type and one data entry k=v.
            PlatformManager.class.getMethod(c[0], String.class)
                    .invoke(null, "{\"type\":\"" + c[1] + "\",\"data\":{\"k\":\"v\"}}");
            JSONObject body = posted(path);
            // The type is the assertion message, naming the failing entry; user id and channel
            // come from the stored login, not from the request data.
            assertEquals(c[1], "u1", body.getString("user_id"));
            assertEquals(c[1], "c1", body.getString("channel"));
            // Calls marked "-" must drop the data, so k is absent and optString yields "".
            assertEquals(c[1], c[2].startsWith("-") ? "" : "v", body.optString("k"));
            JSONObject got = new JSONObject(answer(c[0])).getJSONObject("data");
            // The nonce the server received must come back inside the answer's data, tying each
            // answer to its request.
            assertEquals(c[1], body.getString("nonce"), got.getString("nonce"));
        }
    }

    // Reward ads loaded from the back end's game_setting (each load reports csj_load_show).
    private void loadVideos() {
        PlatformManager.gameUserData("{\"type\":\"user_data\"}");
        await(() -> server.count("csj_load_show") == 3);
    }

    @Test
    public void videoRewardRefreshesVideoLimits() {
        loadVideos();
        // The reward's answer lowers every daily video limit to 1.
        Map<String, Object> one = Map.of("a_video_limit", 1, "b_video_limit", 1, "c_video_limit", 1);
        server.extra.put("video/reward", Map.of("game_setting", one));
        PlatformManager.videoReward("{\"type\":\"video_reward\",\"data\":{}}");
        answer("videoReward");
        settle();
        PlatformManager.showVideoAd("A", "");
        assertTrue(answer("showVideoAd").contains("success"));
        // One play reaches the new limit of 1 (it was 30): no reload, the limit event instead.
        assertTrue(MobclickAgent.events.stream().anyMatch(e -> e[0].equals("video_hy_zhanshi_xianzhi")));
    }

    @Test
    public void rewardVideoShownReportsVideoPlay() throws Exception {
        // B gets the top eCPM, so the play report for a request for A names B, with ecpm 50, scene
        // 15 and a non-empty request id.
        ATSDK.ecpm.put(SDKConfig.topon_rewardVideoId_B, 50.0);
        loadVideos();
        PlatformManager.showVideoAd("A", "");
        JSONObject play = posted("/admin/api/video/play");
        assertEquals("B", play.getString("ad_unit_id"));
        assertEquals(50, play.getDouble("ecpm"), 0);
        assertEquals(15, play.getInt("scene"));
        assertFalse(play.getString("request_id").isEmpty());
    }

    @Test
    public void supplySendsStageEightOnce() throws Exception {
        // Two supply calls give two cash/supply posts but only one stage upload, with stage 8.
        PlatformManager.uploadSupply("{\"type\":\"supply\",\"data\":{}}");
        answer("uploadSupply");
        PlatformManager.uploadSupply("{\"type\":\"supply\",\"data\":{}}");
        await(() -> server.count("cash/supply") == 2);
        settle();
        assertEquals(List.of(8), stages());
    }

    @Test
    public void btcSentOnPause() throws Exception {
        // A pause with no diamond count set sends nothing; after updateBtcNum("120", "7") the next
        // pause posts total_diamond 120 and now_diamond 7.
        controller.pause();
        settle();
        assertEquals(0, server.count("user/btc"));
        controller.resume();
        PlatformManager.updateBtcNum("120", "7");
        controller.pause();
        JSONObject btc = posted("/admin/api/user/btc");
        assertEquals(120, btc.getInt("total_diamond"));
        assertEquals(7, btc.getInt("now_diamond"));
    }

    @Test
    public void apKeptUntilBackEndAnswers() throws Exception {
        // The interstitial and native shows add points, but before the login is stored a pause
        // posts no user/ap.
        PlatformManager.showInteractionAd("");
        PlatformManager.showNativeAd("");
        controller.pause();
        settle();
        assertEquals(0, server.count("user/ap"));
        logIn();
        // With the login stored and user/ap failing, the pause still posts 0.02, two shown ads at
        // 0.01 each; the failure leaves those points stored.
        server.failing.add("api/user/ap");
        controller.resume();
        controller.pause();
        assertEquals(0.02, posted("/admin/api/user/ap").getDouble("ap"), 1e-9);
        server.failing.clear();
        controller.resume();
        controller.pause();
        // Once the failure is cleared the second post carries the same 0.02, and its successful
        // answer resets the stored points to 0.0.
        await(() -> server.count("user/ap") == 2);
        assertEquals(0.02, posted("/admin/api/user/ap").getDouble("ap"), 1e-9);
        await(() -> "0.0".equals(SPUtils.get(activity, "user_ap", "")));
        // Points from an ad shown while an upload waits for its answer stay for the next one.
        CountDownLatch answered = new CountDownLatch(1);
        // The request reaches the server, but its answer is held until the latch opens, keeping
        // the upload in flight while another ad is shown.
        HttpUtils.initClient(server.client().newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            if (chain.request().url().encodedPath().endsWith("user/ap")) {
                try {
                    answered.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return response;
        }).build());
        // Trace: the interstitial's 0.01 is posted on pause; the native show while that post waits
        // raises the stored value to 0.02; once answered only the posted 0.01 is taken off,
        // leaving 0.01.
        PlatformManager.showInteractionAd("");
        controller.resume();
        controller.pause();
        await(() -> server.count("user/ap") == 3);
        PlatformManager.showNativeAd("");
        await(() -> "0.02".equals(SPUtils.get(activity, "user_ap", "")));
        answered.countDown();
        await(() -> "0.01".equals(SPUtils.get(activity, "user_ap", "")));
    }

    @Test
    public void advertCountStopsAfterTen() throws Exception {
        for (String k : new String[]{"interstitial_ad", "native_express", "splash_ad_show"}) {
            // Starting each stored count at 9 makes the next interstitial, native and splash the
            // tenth, which is reported once each.
            SPUtils.put(activity, "game_" + k + "_count", 9);
        }
        PlatformManager.showInteractionAd("");
        PlatformManager.showNativeAd("");
        PlatformManager.showSplashAd();
        runSplash();
        await(() -> server.count("advert/count") == 3);
        int types = 0;
        for (GameServer.Req r : server.requests) {
            if (r.path.endsWith("advert/count")) {
                JSONObject b = new JSONObject(r.body);
                assertEquals(10, b.getInt("count"));
                types += b.getInt("type");
            }
        }
        // Types 3, 4 and 5 each appear once, so their sum is 12, and every report carries count
        // 10.
        assertEquals(3 + 4 + 5, types);
        await(() -> GameSPUtil.getGameInterstitialAdCount() == 10 && GameSPUtil.getGameNativeExpressCount() == 10);
        // The 11th interstitial and native ads are shown (their eCPM is reported) but not counted.
        PlatformManager.showInteractionAd("");
        PlatformManager.showNativeAd("");
        // Four daily eCPM uploads show the second interstitial and native have been shown before
        // the counts are checked.
        await(() -> server.count("daily/ecpm") == 4);
        settle();
        assertEquals(3, server.count("advert/count"));
        assertEquals(0, server.count("video/play"));
    }

    @Test
    public void envSafetyAfterCheckLoginWhenLoggedIn() throws Exception {
        // Without a stored login checkLogin answers "" and sends no env_safety report.
        PlatformManager.checkLogin("");
        assertEquals("", answer("checkLogin"));
        settle();
        assertEquals(0, server.count("env_safety"));
        // One enabled accessibility service is faked by setting its private component name; the
        // report lists it in flattened short form, com.x/.Svc.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.setField(info, "mComponentName", new ComponentName("com.x", "com.x.Svc"));
        shadowOf(activity.getSystemService(AccessibilityManager.class)).setEnabledAccessibilityServiceList(List.of(info));
        logIn();
        SPUtils.put(activity, "user_info", "{\"unionid\":\"u1\"}");
        PlatformManager.checkLogin("");
        JSONObject env = posted("/admin/api/other/env_safety");
        assertEquals("com.x/.Svc", new JSONArray(env.getString("accessibility")).get(0));
        // is_root is expected to match SafetyCheckUtils.checkRoot as run on this machine.
        assertEquals(SafetyCheckUtils.checkRoot() ? 1 : 0, env.getInt("is_root"));
    }
}

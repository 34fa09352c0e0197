/*
 * Checks the statistics and tag reports the app sends to the loopback server: the paths, bodies,
 * counts and signs. login() fakes a logged-in user by writing the unionid, openid and user info
 * straight into SPUtils preferences, skipping the WeChat flow. Tests wait for a request with
 * posted() or await(). They call settle() before asserting a count, so that a late background send
 * would still be counted. awaitRvRequests keeps the delayed reward-video load reports inside the
 * test that caused them.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATSDK;

import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.Utils.SPUtils;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.game.YiDunManager;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.util.DigestUtils;

/** The statistics and tag uploads the game and the lifecycle set off, as the servers receive them. */
public class StatisticsTest extends HostTest {
    private static final String USER_DATA = "{\"type\":\"user_data\"}";

    /**
     * The reports below carry the unionid written here as user_id or openid. The stored openid is
     * "o_" + id.
     */
    private void login(String id) {
        SPUtils.put(activity, "user_unionid", id);
        SPUtils.put(activity, "user_openid", "o_" + id);
        SPUtils.put(activity, "user_info", "{}");
    }

    private static String md5(String s) {
        // Lower-case hex MD5 of the string's bytes in the platform charset, the form in which the
        // signs are compared.
        return DigestUtils.md5DigestAsHex(s.getBytes());
    }

    // The reward video loads report their count two seconds later; wait for it so it stays in this test.
    private static void awaitRvRequests(long n) {
        // Counts every recorded request whose body contains "rv_request". startApp clears the
        // requests, so n is the total for this test.
        await(() -> server.requests.stream().filter(r -> r.body.contains("rv_request")).count() == n);
    }

    @Test
    public void stageIsSentOnceAndAFailedOneGoesOutFirstNextTime() throws Exception {
        // The first upload of stage 3 fails and reaches the server once. Three requests arrive in
        // all: the failed 3, one more 3, then 7. So the repeated stage is sent once, not twice,
        // and ahead of 7.
        server.failing.add("stage/upload");
        PlatformManager.uploadUserStage("{\"data\":{\"stage\":\"3\"}}");
        await(() -> server.count("stage/upload") == 1);
        settle();
        server.failing.clear();
        PlatformManager.uploadUserStage("{\"data\":{\"stage\":\"3\"}}");
        PlatformManager.uploadUserStage("{\"data\":{\"stage\":\"7\"}}");
        await(() -> server.count("stage/upload") == 3);
        settle();
        assertEquals("[3, 3, 7]", stages().toString());
    }

    @Test
    public void tagUploadsCarryTheUserAndAV2Sign() throws Exception {
        login("u_tag");
        PlatformManager.uploadUserRewardAdExplosure("{\"data\":{\"reward_type\":\"startup\"}}");
        JSONObject reward = posted("daily/reward_video/upload");
        assertEquals("u_tag", reward.getString("user_id"));
        assertEquals("startup", reward.getString("reward_type"));
        // The reward upload carries the user, the reward type passed in, and an increment of 1.
        assertEquals(1, reward.getInt("reward_incr"));
        // Rebuilds the sign: all fields but sign, sorted by key, as k=v joined by '&' after the
        // key string, with the trailing '&' cut, then hashed with MD5. Values go through toString,
        // so {reward_incr=1, user_id=u_tag} becomes key + "reward_incr=1&user_id=u_tag".
        Map<String, String> fields = new TreeMap<>();
        for (Iterator<String> it = reward.keys(); it.hasNext(); ) {
            String k = it.next();
            fields.put(k, reward.get(k).toString());
        }
        StringBuilder src = new StringBuilder("SIGN_KEY_PLACEHOLDER");
        fields.remove("sign");
        fields.forEach((k, v) -> src.append(k).append('=').append(v).append('&'));
        assertEquals(md5(src.substring(0, src.length() - 1)), reward.getString("sign"));

        // The external-game show sends output_type "op_show" with an increment of 1 and no
        // output_game field.
        PlatformManager.uploadUserShowExternalGame();
        JSONObject output = posted("daily/output/upload");
        assertEquals("u_tag", output.getString("user_id"));
        assertEquals("op_show", output.getString("output_type"));
        assertEquals(1, output.getInt("output_incr"));
        assertFalse(output.has("output_game"));

        // Each direct DataUpload call goes to its own path. The IP check goes to the admin URL set
        // in startApp and carries the device model.
        DataUpload.getInstance().uploadUserState(2);
        DataUpload.getInstance().uploadUserCashAmount(1.5f);
        DataUpload.getInstance().uploadIpAndModel();
        assertEquals(2, posted("base/user_type/upload").getInt("user_type"));
        assertEquals(1.5, posted("daily/cash/upload").getDouble("cash_money"), 0);
        JSONObject ip = posted("admin/api/other/ban_user_check_ip");
        assertEquals("u_tag", ip.getString("user_id"));
        assertEquals(android.os.Build.MODEL, ip.getString("device_model"));
    }

    @Test
    public void greenVersionSendsNoTags() throws Exception {
        login("u_green");
        // With isGreen set to 1, none of these calls reaches a tag/verify path or the IP check,
        // counted together after settle().
        PlatformManager.isGreen = 1;
        PlatformManager.uploadUserStage("{\"data\":{\"stage\":\"3\"}}");
        PlatformManager.uploadUserRewardAdExplosure("{\"data\":{\"reward_type\":\"startup\"}}");
        PlatformManager.uploadUserShowExternalGame();
        DataUpload.getInstance().uploadUserLogin("u_green", "tt");
        DataUpload.getInstance().uploadUserState(2);
        DataUpload.getInstance().uploadUserCashAmount(1.5f);
        DataUpload.getInstance().uploadUserOnlineTime(30);
        DataUpload.getInstance().uploadIpAndModel();
        settle();
        assertEquals(0, server.count("tag/verify") + server.count("ban_user_check_ip"));
    }

    @Test
    public void nextDayRetentionOnlyWhileYiDunStatusIsZero() throws Exception {
        // While the YiDun status is 0, the next-day call posts type 1. Once a YiDun answer sets
        // the status to 1, a second call sends nothing, so the count stays at one.
        PlatformManager.transformUploadNextDay();
        assertEquals(1, posted("statistics/activateTransformation").getInt("type"));
        server.extra.put("api/yidun", Map.of("status", 1));
        PlatformManager.uploadYiDun("{\"type\":\"yidun\",\"data\":{\"activityid\":\"a1\"}}");
        assertEquals("a1", posted("api/yidun/activity").getString("activity_id"));
        await(() -> YiDunManager.getInstance().getUserStatus() == 1);
        PlatformManager.transformUploadNextDay();
        settle();
        assertEquals(1, server.count("activateTransformation"));
    }

    @Test
    public void deviceDataAndStageOneUntilTheDeviceIsStored() throws Exception {
        PlatformManager.showSplashAd();
        JSONObject dev = posted("statistics/deviceDataV2");
        assertEquals("pmdfw", dev.getString("game"));
        assertEquals("tt", dev.getString("channel"));
        // The sign is the MD5 of the fields in this fixed order, ending with key= and the SDK's
        // sign key. optString turns an absent imei, oaid or androidid into "".
        String src = String.format("os=%d&game=%s&channel=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s",
                dev.getInt("os"), dev.getString("game"), dev.getString("channel"), dev.optString("imei"),
                dev.optString("oaid"), dev.optString("androidid"), dev.getString("traceid"), AppsSySDK.getInstance().signKey);
        assertEquals(md5(src), dev.getString("sign"));
        // Stage 1 is sent once, and the device is stored as isuploaddevice = 1 in "initDevice". A
        // second showSplashAd then sends neither the device data nor the stage again.
        await(() -> server.count("stage/upload") == 1);
        await(() -> activity.getSharedPreferences("initDevice", 0).getInt("isuploaddevice", 0) == 1);
        PlatformManager.showSplashAd();
        settle();
        assertEquals(1, server.count("deviceDataV2"));
        assertEquals("[1]", stages().toString());
    }

    @Test
    public void firstLoginSendsBufferedOnlineTimeAndFirstLoadEcpm() throws Exception {
        // The nanoTime suffix makes a user the server has not seen in this run, so its login is a
        // first one.
        String user = "stat_first_" + System.nanoTime();
        // The B reward placement fills at ecpm 50, which must come back as first_rv_ecpm.
        ATSDK.ecpm.put(SDKConfig.topon_rewardVideoId_B, 50.0);
        PlatformManager.showSplashAd();
        // Online time reported before login is held and summed: 30 + 45 gives one upload of 75
        // after login.
        DataUpload.getInstance().uploadUserOnlineTime(30);
        DataUpload.getInstance().uploadUserOnlineTime(45);
        login(user);
        PlatformManager.gameUserData(USER_DATA);
        assertEquals("pmdfw", posted("statistics/deviceInfo").getString("game"));
        assertEquals(user, posted("statistics/userInfoV2").getString("openid"));
        JSONObject login = posted("tag/verify/login");
        assertEquals(user, login.getString("user_id"));
        assertEquals("ch_pmdfw", login.getString("channel"));
        assertEquals(75, posted("online_time/upload").getInt("online_time"));
        assertEquals(50, posted("first_start/ecpm/upload").getInt("first_rv_ecpm"));
        awaitRvRequests(1);
        assertEquals(1, server.count("online_time/upload"));
        assertEquals(1, server.count("first_start/ecpm"));
    }

    @Test
    public void knownUserLoginSendsBufferedOnlineTimeButNoFirstLoadEcpm() throws Exception {
        String user = "stat_known_" + System.nanoTime();
        // Posting a login tag for this user straight to the server marks it as already seen. Its
        // login then sends no first-load ecpm, while the held 20 seconds still go out.
        RequestBody seen = RequestBody.create(MediaType.parse("application/json"), "{\"user_id\":\"" + user + "\"}");
        server.client().newCall(new Request.Builder().url(server.url() + "collect/api/tag/verify/login").post(seen).build()).execute().close();
        DataUpload.getInstance().uploadUserOnlineTime(20);
        login(user);
        PlatformManager.gameUserData(USER_DATA);
        assertEquals(20, posted("online_time/upload").getInt("online_time"));
        awaitRvRequests(1);
        assertEquals(0, server.count("first_start/ecpm"));
    }

    @Test
    public void adsShownReportPlayAndEcpm() throws Exception {
        login("u_ads");
        PlatformManager.gameUserData(USER_DATA);
        posted("statistics/userInfoV2");
        awaitRvRequests(1);
        PlatformManager.showVideoAd("A", "");
        JSONObject play = posted("statistics/userPlay");
        assertEquals("u_ads", play.getString("openid"));
        // ec is 10 because resetStatics sets ATSDK.defaultEcpm to 10. advertDataV2 sends the same
        // value as a string with two decimals.
        assertEquals(10, play.getDouble("ec"), 0);
        JSONObject ecpm = posted("statistics/advertDataV2");
        assertEquals("1", ecpm.getString("ad_type"));
        assertEquals("10.00", ecpm.getString("ad_ecpm"));
        assertEquals("u_ads", ecpm.getString("openid"));
        PlatformManager.showInteractionAd("");
        await(() -> server.count("advertDataV2") == 2);
        // The interaction ad sends a second ecpm report, of type "3", and no second play report.
        assertEquals("3", posted("advertDataV2").getString("ad_type"));
        awaitRvRequests(2);
        assertEquals(1, server.count("statistics/userPlay"));
    }

    @Test
    public void pauseReportsPlayTimeOverFiveSecondsOnceTheOpenidIsKnown() throws Exception {
        // startDuration is set ten seconds back through reflection, so a pause sees more than five
        // seconds played.
        Field start = DataUpload.class.getDeclaredField("startDuration");
        start.setAccessible(true);
        int now = (int) (System.currentTimeMillis() / 1000);
        start.setInt(DataUpload.getInstance(), now - 10);
        controller.pause();
        settle();
        controller.resume();
        login("u_dur");
        PlatformManager.gameUserData(USER_DATA);
        posted("statistics/userInfoV2");
        PlatformManager.showSplashAd();
        controller.pause();
        settle();
        // Neither pause so far has reported. The first came before the openid was known. The
        // second came after a resume, with no start time set back.
        assertEquals(0, server.count("userDuration"));
        controller.resume();
        // Setting the start back again makes this pause, with the openid known, post a duration of
        // at least ten seconds for "u_dur".
        start.setInt(DataUpload.getInstance(), now - 10);
        controller.pause();
        JSONObject duration = posted("statistics/userDuration");
        assertEquals("u_dur", duration.getString("openid"));
        assertTrue(duration.getInt("duration") >= 10);
        awaitRvRequests(1);
    }
}

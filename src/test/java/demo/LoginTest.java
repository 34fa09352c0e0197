/*
 * Exercises WeChat login, the back end's user data and the YiDun reports as the game triggers them
 * through PlatformManager. It checks both the answers the game gets and the request bodies the
 * loopback server records. login() replays the WeChat flow: a wxLogin call, then a SendAuth.Resp
 * handed to a newly built WXEntryActivity, then a wait for the answer. gameUserData, the ad show
 * and the YiDun report are only exercised after a successful login has kept a user.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mdad.sdk.mduisdk.AdManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import demo.AppSySDK.AppsSySDK;
import demo.Utils.SPUtils;
import demo.game.PlatformManager;
import demo.game.YiDunManager;
import demo.wxapi.WXEntryActivity;

import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** WeChat login, the user's data from the back end and the YiDun reports, as the game calls them. */
public class LoginTest extends HostTest {
    /**
     * The body the game passes to gameUserData; only its type is given.
     */
    private static final String USER_DATA = "{\"type\":\"user_data\"}";

    // The game asks for a login and WeChat hands the answer back with a code.
    private static String login(String code, int errCode) {
        // Clearing the recorded calls first makes answer("wxLogin") wait for this login's answer
        // rather than return one left by an earlier call.
        ExportJavaFunction.calls.clear();
        PlatformManager.wxLogin("");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // onResp is invoked directly on the new activity, as the WeChat SDK would deliver the
        // response.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        return answer("wxLogin");
    }

    @Test
    public void wxLoginKeepsUser() throws Exception {
        PlatformManager.checkLogin("");
        assertEquals("", answer("checkLogin"));
        String info = login("w4a", BaseResp.ErrCode.ERR_OK);
        JSONObject user = new JSONObject(info);
        // The server derives both ids from the code: "union_" + code and "openid_" + code. A
        // successful login also posts the code to api/user/login and posts stage 6.
        assertEquals("union_w4a", user.getString("unionid"));
        assertEquals("openid_w4a", user.getString("active_openid"));
        assertEquals("w4a", posted("api/user/login").getString("code"));
        assertEquals(6, posted("stage/upload").getInt("stage"));
        AdManager wall = AdManager.getInstance(activity);
        // The offer-wall user id is "0:pmdfw:" plus the unionid. After it is cleared, checkLogin
        // sets it again from the kept user and answers the same info string.
        assertEquals("0:pmdfw:union_w4a", wall.userId);
        wall.userId = null;
        PlatformManager.checkLogin("");
        assertEquals(info, answer("checkLogin"));
        assertEquals("0:pmdfw:union_w4a", wall.userId);
    }

    @Test
    public void failedLoginGivesEmptyAndKeepsNothing() throws Exception {
        // A cancelled WeChat response and a failed login request both give "".
        assertEquals("", login("w4x", BaseResp.ErrCode.ERR_USER_CANCEL));
        server.failing.add("api/user/login");
        assertEquals("", login("w4y", BaseResp.ErrCode.ERR_OK));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty NetworkCapabilities on the active network makes the device look offline.
        // wxLogin then answers "" at once, so it is read without waiting, and it shows the toast.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ExportJavaFunction.calls.clear();
        PlatformManager.wxLogin("");
        assertEquals("", ExportJavaFunction.last("wxLogin"));
        assertEquals("网络连接错误!", ShadowToast.getTextOfLatestToast());
        // None of the three failed attempts kept a user.
        PlatformManager.checkLogin("");
        assertEquals("", answer("checkLogin"));
    }

    @Test
    public void userDataStartsAdsAndReportsOnce() throws Exception {
        login("w4b", BaseResp.ErrCode.ERR_OK);
        // The expected channel is "ch_" plus the SDK's game field.
        String channel = "ch_" + AppsSySDK.getInstance().game;
        PlatformManager.gameUserData(USER_DATA);
        assertEquals(channel, new JSONObject(answer("gameUserData")).getJSONObject("data").getString("channel"));
        assertEquals("union_w4b", posted("statistics/userInfoV2").getString("openid"));
        JSONObject tag = posted("tag/verify/login");
        assertEquals("union_w4b", tag.getString("user_id"));
        assertEquals(channel, tag.getString("channel"));
        JSONObject yd = posted("api/yidun/login");
        assertEquals("union_w4b", yd.getString("user_id"));
        assertEquals("login", yd.getString("type"));
        assertEquals("union_w4b", posted("daily/active/upload").getString("user_id"));
        // The day is kept once its report is answered.
        await(() -> !"".equals(SPUtils.get(activity, "custom_action_day", "")));
        idle();
        // After successful user data, the rewarded ad answers "success". failedUserDataStartsNoAds
        // shows the opposite.
        PlatformManager.showVideoAd("A", "");
        assertEquals("success", new JSONObject(answer("showVideoAd")).getString("type"));

        // Same day, channel kept: no second lookup, login report or daily report.
        ExportJavaFunction.calls.clear();
        PlatformManager.gameUserData(USER_DATA);
        assertEquals(channel, new JSONObject(answer("gameUserData")).getJSONObject("data").getString("channel"));
        // The second call posts a second login tag with the same channel. After settle(), device
        // info, YiDun login and daily active each still count one request.
        await(() -> server.count("tag/verify/login") == 2);
        assertEquals(channel, posted("tag/verify/login").getString("channel"));
        settle();
        assertEquals(1, server.count("deviceInfo"));
        assertEquals(1, server.count("yidun/login"));
        assertEquals(1, server.count("daily/active"));
    }

    @Test
    public void failedUserDataStartsNoAds() throws Exception {
        login("w4c", BaseResp.ErrCode.ERR_OK);
        server.failing.add("api/user/user_data");
        PlatformManager.gameUserData(USER_DATA);
        // A failed user_data request reaches the game as the string "null". The login tag is still
        // posted, but no daily active report goes out, and the ad then answers "failed".
        assertEquals("null", answer("gameUserData"));
        posted("tag/verify/login");
        settle();
        assertEquals(0, server.count("daily/active"));
        PlatformManager.showVideoAd("A", "");
        assertEquals("failed", new JSONObject(answer("showVideoAd")).getString("type"));
    }

    @Test
    public void yiDunReportsActivityAndKeepsStatus() throws Exception {
        login("w4d", BaseResp.ErrCode.ERR_OK);
        // extra adds "status": 2 to answers under api/yidun. The status starts at 0 and changes
        // only once that answer has been handled, so it is polled.
        server.extra.put("api/yidun", Map.of("status", 2));
        assertEquals(0, YiDunManager.getInstance().getUserStatus());
        PlatformManager.uploadYiDun("{\"type\":\"yidun\",\"data\":{\"activityid\":\"a1\"}}");
        JSONObject body = posted("api/yidun/activity");
        assertEquals("a1", body.getString("activity_id"));
        assertEquals("union_w4d", body.getString("user_id"));
        await(() -> YiDunManager.getInstance().getUserStatus() == 2);
    }
}

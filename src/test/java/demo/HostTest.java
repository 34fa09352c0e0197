package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.umeng.analytics.MobclickAgent;

import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.okhttp.HttpUtils;
import demo.topon.RewardVideoAd;
import demo.topon.SplashAdShowActivity;
import demo.topon.SyAdManager;
import demo.wxapi.WxRegApi;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its manifest does (MyApplication, then MainActivity) with the game's servers
 * stand-in on loopback, the way the start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected static GameServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = GameServer.start();
        }
        resetStatics();
        AppsSySDK.getInstance().ServerUrl = server.url() + "statistics/";
        AppsSySDK.getInstance().AdminUrl = server.url() + "admin/";
        HttpUtils.initClient(server.client());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    // A reward ad load is counted and reported from a pool thread two seconds later; let it land
    // in this test rather than the next.
    @After
    public void drainLoadCounts() throws Exception {
        Field field = RewardVideoAd.class.getDeclaredField("atomicInteger");
        field.setAccessible(true);
        AtomicInteger loads = (AtomicInteger) field.get(null);
        if (loads.get() > 0) {
            await(() -> loads.get() == 0);
            settle();
        }
    }

    // The app keeps its state in statics; a new start begins with them as a new process has them.
    private static void resetStatics() throws Exception {
        set(RewardVideoAd.class, "isLoadResoures", false);
        set(RewardVideoAd.class, "videoMap", new HashMap<>());
        set(RewardVideoAd.class, "video_limit_type", new String[]{"A", "B", "C"});
        set(SyAdManager.class, "rewardEcpm", null);
        set(SyAdManager.class, "isShowSplashAd", false);
        set(PlatformManager.class, "isInit", false);
        PlatformManager.isGreen = 0;
        set(AppsSySDK.class, "instance", null);
        set(DataUpload.class, "instance", null);
        set(DataUpload.class, "stageUploading", false);
        set(GameUpload.class, "instance", null);
        set(WxRegApi.class, "instance", null);
        ATSDK.defaultEcpm = 10;
        ATSDK.ecpm.clear();
        ATSDK.failing.clear();
        ATSDK.rewarded = true;
        server.requests.clear();
        server.failing.clear();
        server.extra.clear();
        ExportJavaFunction.calls.clear();
        ConchJNI.scripts.clear();
        MobclickAgent.events.clear();
    }

    protected static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        if (!runLooper(condition, 10_000)) {
            fail("timed out");
        }
    }

    /** Lets background work finish, for checks that something was not sent. */
    protected static void settle() {
        runLooper(() -> false, 500);
    }

    private static boolean runLooper(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** Plays the host's part for the splash the app started: runs it, and destroys it once it finished. */
    protected static SplashAdShowActivity runSplash() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashAdShowActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SplashAdShowActivity> splash = Robolectric.buildActivity(SplashAdShowActivity.class, intent).setup();
        await(() -> splash.get().isFinishing());
        splash.pause().stop().destroy();
        return splash.get();
    }

    /** Waits for the game's answer under method and returns it. */
    protected static String answer(String method) {
        await(() -> ExportJavaFunction.last(method) != null);
        return ExportJavaFunction.last(method);
    }

    /** The stages sent so far, in order. */
    protected static List<Integer> stages() throws Exception {
        List<Integer> stages = new ArrayList<>();
        for (GameServer.Req req : server.requests) {
            if (req.path.endsWith("stage/upload")) {
                stages.add(new JSONObject(req.body).getInt("stage"));
            }
        }
        return stages;
    }

    /** Waits for a request to the path and returns its JSON body. */
    protected static JSONObject posted(String path) throws Exception {
        await(() -> server.last(path) != null);
        return new JSONObject(server.last(path).body);
    }
}

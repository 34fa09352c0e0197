/*
 * Drives PlatformManager's static entry points, as the game calls them, inside the app that
 * HostTest starts. Each test checks what reaches the emulated device: scripts sent to the game,
 * answers the game gets, activities started, the clipboard, and what counts as installed or
 * downloaded. answer() polls the main looper until an answer is recorded. Started activities are
 * popped from the application shadow's queue, so each check consumes one start. Packages and
 * downloaded files are set up per test, with install() and by writing into the public Downloads
 * folder.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;

import com.mdad.sdk.mduisdk.AdManager;
import com.umeng.analytics.MobclickAgent;

import demo.game.PlatformManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class DeviceTest extends HostTest {

    /**
     * Removes and returns the oldest recorded activity start, or null when none is queued. Because
     * the intent is removed, an assertNull after an earlier check means that no further start
     * happened.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Registers pkg and gives it an activity pkg + ".Main" with a MAIN/LAUNCHER filter. Queries
     * for a launcher activity of the package can then resolve. Without the activity and filter,
     * the package would be installed but would have nothing to launch.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void pauseAndResumeReachTheGameOnlyAfterInit() {
        // Before initPlatformSDK, a pause and resume send nothing to the game, so the lifecycle
        // hooks depend on init.
        controller.pause().resume();
        assertTrue(ConchJNI.scripts.isEmpty());
        PlatformManager.initPlatformSDK("");
        // After init, one pause/resume cycle sends exactly these two calls, in this order.
        controller.pause().resume();
        assertEquals("[PlatformManager.onApplicationPause(), PlatformManager.onApplicationResume()]", ConchJNI.scripts.toString());
    }

    @Test
    public void systemInfoGivesTheScreenSize() throws Exception {
        // The answer arrives asynchronously under "systemInfo". Its sizes must equal the
        // activity's Robolectric display metrics.
        PlatformManager.systemInfo("");
        JSONObject info = new JSONObject(answer("systemInfo"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, info.getInt("screenHeight"));
        assertEquals("android", info.getString("deviceType"));
    }

    @Test
    public void noticeOpensTheSettingsOnlyWhenNotificationsAreOff() {
        // While notifications are enabled, "get" and "open" both report success, and "open" starts
        // nothing.
        assertEquals("success", PlatformManager.notice("get"));
        assertEquals("success", PlatformManager.notice("open"));
        assertNull(nextStarted());
        // With notifications off, both calls report "failed". Only "open" then starts the
        // app-details settings screen for the app's package.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("failed", PlatformManager.notice("get"));
        assertNull(nextStarted());
        assertEquals("failed", PlatformManager.notice("open"));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mmdkla.sy", settings.getDataString());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        // The text is read back unchanged from the system clipboard service.
        PlatformManager.copy("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getText().toString());
    }

    @Test
    public void getPackageManagerLaunchesOnlyAnInstalledPackage() {
        // An unknown package starts nothing. Once installed with a launcher activity, the started
        // intent targets that package and carries the extra "type" = "110".
        PlatformManager.getPackageManager("com.unknown.game");
        assertNull(nextStarted());
        install("com.other.game");
        PlatformManager.getPackageManager("com.other.game");
        Intent launch = nextStarted();
        assertEquals("com.other.game", launch.getComponent().getPackageName());
        assertEquals("110", launch.getStringExtra("type"));
    }

    @Test
    public void checkPackInfoTellsInstalledDownloadedOrNeither() throws Exception {
        // Traced codes: neither installed nor downloaded gives "2". Without download_url it is
        // still "2". An apk in Downloads named like the URL's last segment gives "1". An installed
        // package gives "0" even while that file exists.
        String info = "{\"package_name\":\"com.other.game\",\"download_url\":\"https://cdn.example/g/other.apk\",\"game_name\":\"Other\"}";
        assertEquals("2", PlatformManager.checkPackInfo(info));
        assertEquals("2", PlatformManager.checkPackInfo("{\"package_name\":\"com.other.game\"}"));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // A one-byte file is enough to count as downloaded.
        Files.write(new File(downloads, "other.apk").toPath(), new byte[]{1});
        assertEquals("1", PlatformManager.checkPackInfo(info));
        install("com.other.game");
        assertEquals("0", PlatformManager.checkPackInfo(info));
    }

    @Test
    public void gamePushDownloadsRefreshesTheListAndOpensTheInstaller() throws Exception {
        // The loopback server answers this path with the body "file /games/pushed.apk", which is
        // what the saved file must hold.
        String url = server.url() + "games/pushed.apk";
        PlatformManager.gamePush("{\"download_url\":\"" + url + "\",\"game_name\":\"Pushed\",\"game_identify\":\"pushed\"}");
        // The file is read right after this refresh answer, so the test relies on the download
        // being saved before the refresh reaches the game.
        assertEquals("", answer("refreshMoreGameList"));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pushed.apk");
        assertEquals("file /games/pushed.apk", new String(Files.readAllBytes(apk.toPath())));
        // The installer starts later than the refresh. peekNextStartedActivity, which does not
        // remove the intent, is polled before the intent is popped.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The match is by file name. The URL with "x" appended names no saved file, so it gives
        // "2". The pushed URL gives "1" for the uninstalled package "p".
        assertEquals("2", PlatformManager.checkPackInfo("{\"package_name\":\"p\",\"download_url\":\"" + url + "x\",\"game_name\":\"P\"}"));
        assertEquals("1", PlatformManager.checkPackInfo("{\"package_name\":\"p\",\"download_url\":\"" + url + "\",\"game_name\":\"P\"}"));
    }

    @Test
    public void gamePushOfAMissingFileSavesNothing() {
        // With "games/" in failing, the download under that path fails. The wait lasts until the
        // server has seen the request. settle() then gives background work half a second, so that
        // the missing file, the missing refresh and no start mean nothing happened, not that it
        // had not happened yet.
        server.failing.add("games/");
        PlatformManager.gamePush("{\"download_url\":\"" + server.url() + "games/gone.apk\",\"game_name\":\"Gone\",\"game_identify\":\"gone\"}");
        await(() -> server.last("games/gone.apk") != null);
        settle();
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "gone.apk").exists());
        assertNull(ExportJavaFunction.last("refreshMoreGameList"));
        assertNull(nextStarted());
    }

    @Test
    public void shareToWxSendsAWeChatRequest() {
        PlatformManager.shareToWx("{\"title\":\"Play\",\"description\":\"Come\",\"url\":\"https://game.example/i/42\",\"scene\":\"timeline\"}");
        // Only a "WxRegApi" log line starting "wxShare sendReq" is looked for, so this proves a
        // request went out, not what it held.
        assertTrue(ShadowLog.getLogsForTag("WxRegApi").stream().anyMatch(log -> log.msg.startsWith("wxShare sendReq")));
    }

    @Test
    public void offerWallAndUmengGetTheirArguments() {
        PlatformManager.openYyzTask();
        // openYyzTask must reach the offer wall with task type 4.
        assertEquals(4, AdManager.getInstance(activity).lastTaskType);
        PlatformManager.statisticalYMEvents("level_up", "7");
        Object[] event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("level_up", event[0]);
        // statisticalYMEvents(name, value) records an event called name, with value stored in its
        // map under the same key name: here "level_up" → "7".
        assertEquals("7", ((Map<?, ?>) event[1]).get("level_up"));
    }
}

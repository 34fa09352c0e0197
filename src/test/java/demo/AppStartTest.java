package demo;

import static org.junit.Assert.assertEquals;

import demo.game.PlatformManager;

import gameserver.GameServer;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The start: the app up in the host, then what the game does first. Prints what the game was
 * handed and each request that reached the servers' stand-in.
 */
public class AppStartTest extends HostTest {

    @Test
    public void start() throws Exception {
        PlatformManager.initPlatformSDK("");
        PlatformManager.checkLogin("");
        PlatformManager.showSplashAd();
        runSplash();
        JSONObject init = new JSONObject(answer("initPlatformSDK"));
        assertEquals("Back end", init.getString("game_name"));
        assertEquals("1.0", init.getString("version"));
        assertEquals("", answer("checkLogin"));
        posted("statistics/deviceDataV2");
        await(() -> server.count("stage/upload") == 3);
        assertEquals("[1, 4, 5]", stages().toString());

        System.out.println("== the game was handed:");
        for (String[] call : ExportJavaFunction.calls) {
            System.out.println("  " + call[0] + " <- " + call[1]);
        }
        System.out.println("== the servers were sent:");
        for (GameServer.Req req : server.requests) {
            System.out.println("  " + req);
        }
    }
}

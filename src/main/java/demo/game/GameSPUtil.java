/*
 * Reads and writes three per-device ad counters through SPUtils, each defaulting to 0 when unset.
 * They use MainActivity.m_mainActivity as the Context, so they need MainActivity.onCreate to have
 * run first.
 */
package demo.game;

import demo.MainActivity;
import demo.Utils.SPUtils;

public class GameSPUtil {

    public static int getGameInterstitialAdCount() {
        // The Integer default makes SPUtils read an int, which the cast unboxes.
        return (int) SPUtils.get(MainActivity.m_mainActivity, "game_interstitial_ad_count", 0);
    }

    public static void setGameInterstitialAdCount(int count) {
        SPUtils.put(MainActivity.m_mainActivity, "game_interstitial_ad_count", count);
    }

    public static int getGameNativeExpressCount() {
        return (int) SPUtils.get(MainActivity.m_mainActivity, "game_native_express_count", 0);
    }

    public static void setGameNativeExpressCount(int count) {
        SPUtils.put(MainActivity.m_mainActivity, "game_native_express_count", count);
    }

    public static int getGameSplashAdShowCount() {
        return (int) SPUtils.get(MainActivity.m_mainActivity, "game_splash_ad_show_count", 0);
    }

    public static void setGameSplashAdShowCount(int count) {
        SPUtils.put(MainActivity.m_mainActivity, "game_splash_ad_show_count", count);
    }
}

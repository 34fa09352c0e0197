/*
 * Holds a static reference to the main activity, set in MainActivity.onCreate.
 */
package demo;

import android.app.Activity;

// 游戏引擎与平台之间的桥，持有主界面
public class JSBridge {
    public static Activity mMainActivity;
}

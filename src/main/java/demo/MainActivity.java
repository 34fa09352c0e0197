/*
 * Publishes itself through static fields on creation, reads the Android ID and starts ad loading,
 * then forwards pause, resume and destroy to the platform, game, ad and upload managers. initData
 * must run after onCreate, because it copies the androidId read there into the AppsSySDK instance
 * before DataUpload.initConfig.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.topon.SyAdManager;

/**
 * The game's activity. The LayaAir engine view belongs to the host engine and is not built here.
 */
public class MainActivity extends Activity {
    public static MainActivity m_mainActivity;
    public static String androidId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_mainActivity = this;
        JSBridge.mMainActivity = this;
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ID is stored as an empty string, so androidId is never null.
        androidId = TextUtils.isEmpty(id) ? "" : id;
        AppsSySDK.getInstance().mActivity = this;
        SyAdManager.loadAdResoures(this);
    }

    // sdk获取基础信息
    public void initData() {
        AppsSySDK sdk = AppsSySDK.getInstance();
        sdk.game = SDKConfig.game;
        sdk.os = SDKConfig.os;
        sdk.androidId = androidId;
        DataUpload.getInstance().initConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformManager.appPause();
        GameUpload.getInstance().onPause();
        SyAdManager.onPause();
        // Only pause ends the DataUpload duration; onResume has no matching DataUpload call.
        DataUpload.getInstance().endDuration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformManager.appResume();
        GameUpload.getInstance().onResume();
        SyAdManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUpload.getInstance().onDestroy();
    }
}

/*
 * Initializes MMKV and the ad SDK once per process, before any activity starts, so AppSPUtil can
 * use the default store; getApplication returns null until onCreate has run.
 */
package demo;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import demo.topon.SyAdManager;

public class MyApplication extends Application {
    private static MyApplication application;

    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        MMKV.initialize(this);
        SyAdManager.initSDK(this);
    }
}

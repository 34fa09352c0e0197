/*
 * Shows one splash ad through the AnyThink SDK inside a full-screen FrameLayout, then closes
 * itself once the ad is dismissed or fails. onCreate builds the request with screen-size extras
 * and either shows an ad that is already ready or starts a load. The load and timeout callbacks
 * then call show. onAdShow caches the ATAdInfo, and onDestroy reports it to SyAdManager as
 * ALL_CLOSED. jumpToMainActivity is guarded by a flag, so finishing and re-arming the splash in
 * SyAdManager happen once per activity.
 */
package demo.topon;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.mmdkla.sy.R;

import demo.AppSySDK.AppSPUtil;
import demo.AppSySDK.DataUpload;
import demo.game.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public class SplashAdShowActivity extends Activity implements ATSplashAdListener {
    private final String TAG = "SplashAdShowActivity::";
    protected ATSplashAd splashAd;
    protected FrameLayout container;
    /**
     * Stops the finish and resetShowSplashAd pair from running twice if both onNoAdError and
     * onAdDismiss fire.
     */
    boolean hasHandleJump = false;
    /**
     * Set only in onAdShow. If no ad was shown it stays null, and onDestroy passes that null on,
     * where uploadSplashCloseEcpm falls back to its defaults.
     */
    private ATAdInfo adInfo;//缓存用于关闭开屏时使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stage 4 device upload runs only when the helper returns false for the "stage4" key.
        if (!AppSPUtil.equalAndSetBooleanValue("stage4", true)) {
            DataUpload.getInstance().uploadDeviceStage(4);
        }
        setContentView(R.layout.splash_ad_show);

        container = findViewById(R.id.splash_ad_container);

        //穿山甲开屏广告源的请求信息
        ATMediationRequestInfo mediationRequestInfo = new TTATRequestInfo(SDKConfig.tt_id, SDKConfig.tt_splashId, false);
        //设置广告位加载广告源的广告单元ID
        mediationRequestInfo.setAdSourceId(SDKConfig.topon_splashId);
        splashAd = new ATSplashAd(this, SDKConfig.topon_splashId, mediationRequestInfo, this, 5000);

        //设置开屏的尺寸
        DisplayMetrics devicesDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(devicesDisplayMetrics);
        int width = devicesDisplayMetrics.widthPixels;
        int height = devicesDisplayMetrics.heightPixels;
        // Passes the full display size in pixels, for example 1080 by 2340, so the splash is sized
        // to the whole screen.
        Map<String, Object> localMap = new HashMap<String, Object>();
        localMap.put("key_width", width);
        localMap.put("key_height", height);
        splashAd.setLocalExtra(localMap);

        // An ad that is already loaded is shown at once, without any network round trip.
        if (splashAd.isAdReady()) {
            splashAd.show(this, container);
        } else {
            splashAd.loadAd();
        }
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.d(TAG, "onAdLoaded---------" + isTimeout);
        // isTimeout is only logged, so an ad that arrives after the timeout is still shown.
        splashAd.show(this, container);
    }

    @Override
    public void onAdLoadTimeout() {
        //开屏超时，展示延迟加载的开屏广告
        Log.d(TAG, "onAdLoadTimeout: ");
        splashAd.show(this, container);
    }

    @Override
    public void onNoAdError(AdError adError) {
        //开屏广告请求或者展示后续流程失败的回调错误信息
        Log.d(TAG, "onNoAdError---------:" + adError.printStackTrace());
        // On any request or show failure the activity closes at once instead of leaving an empty
        // container on screen.
        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        adInfo = atAdInfo;
        SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.SPLASH, "", atAdInfo);
        Log.d(TAG, "onAdShow:\n" + atAdInfo.toString());
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        //开屏广告被点击的回调
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iATSplashEyeAd) {
        //开屏广告关闭的回调
        SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, SyAdManager.SPLASH, "", atAdInfo);
        // Dismissal and failure both end in the same guarded exit path.
        jumpToMainActivity();
    }

    /**
     * Does not start any activity. It only finishes this one, so whatever lies beneath it in the
     * back stack is shown again. It then arms SyAdManager so that a later long pause shows the
     * splash again.
     */
    public void jumpToMainActivity() {
        if (!hasHandleJump) {
            hasHandleJump = true;
            finish();
            SyAdManager.resetShowSplashAd();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation, which matches the zero transition used on entry in
        // showSplashAd.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            splashAd.onDestory();
        }
        // Reported from onDestroy, so ALL_CLOSED fires however the activity ends, even with adInfo
        // still null.
        SyAdManager.allAdCycle(SyAdManager.AdStage.ALL_CLOSED, SyAdManager.SPLASH, "", adInfo);
    }
}

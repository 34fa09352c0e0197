/*
 * Shows one template native ad at a time as a view added over the activity's content.
 * loadAdResoures creates the ATNative loader for placement group "A" and requests the first ad;
 * showNativeAd takes the loaded ad, replaces any current one, renders it and requests the next;
 * hideNativeAd removes it. The loader, the current ad and its view are static fields, and the show
 * and hide paths do their work on the UI thread through runOnUiThread.
 */
package demo.topon;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

// 模板信息流广告，展示在游戏界面底部
public class NativeExpress {
    private static final String TAG = "NativeExpress::";
    private static ATNative atNative;
    private static NativeAd mNativeAd;
    private static ATNativeAdView adView;

    public static void loadAdResoures() {
        String placementId = SyAdManager.nativeId("A");
        atNative = new ATNative(SyAdManager.mActivity, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.d(TAG, "onNativeAdLoaded placementId: " + placementId);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.d(TAG, "onNativeAdLoadFail placementId: " + placementId + " error:" + adError.getCode());
            }
        });
        // The ad is requested as wide as the device, the same width the layout params use at show
        // time; the height extra is passed as 0.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", SyAdManager.getDevicesWidth());
        localMap.put("key_height", 0);
        atNative.setLocalExtra(localMap);
        atNative.makeAdRequest();
    }

    public static void showNativeAd() {
        SyAdManager.mActivity.runOnUiThread(() -> {
            // No ad loaded yet: a request is started and nothing is shown this time, so the game
            // has to call showNativeAd again later.
            NativeAd nativeAd = atNative.getNativeAd();
            if (nativeAd == null) {
                atNative.makeAdRequest();
                return;
            }
            // The previous view and ad are detached and destroyed before the new ones are stored,
            // so at most one native view stays in the content.
            removeAd();
            mNativeAd = nativeAd;
            adView = new ATNativeAdView(SyAdManager.mActivity);
            SyAdManager.mActivity.addContentView(adView, new FrameLayout.LayoutParams(SyAdManager.getDevicesWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo) {
                    SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.NATIVE, SyAdManager.nativeId("A"), atAdInfo);
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {
                }
            });
            nativeAd.renderAdContainer(adView, null);
            // 预加载下一条
            atNative.makeAdRequest();
        });
    }

    public static void hideNativeAd() {
        SyAdManager.mActivity.runOnUiThread(NativeExpress::removeAd);
    }

    /**
     * With nothing shown both checks fail and only the fields are reset to null.
     */
    private static void removeAd() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (mNativeAd != null) {
            mNativeAd.destory();
        }
        adView = null;
        mNativeAd = null;
    }
}

/*
 * Keeps one interstitial ad for the activity held by SyAdManager: loadAdResoures builds the
 * ATInterstitial for placement group "A", wires its listener and starts the first load, and
 * showInterstitialAd shows it when ready. Shown and closed events go to SyAdManager.allAdCycle
 * with the INTERSTITIAL type, and each close starts the next load in the background.
 */
package demo.topon;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd::";
    private static ATInterstitial mInterstitialAd;
    private static String placementId;

    /**
     * Must run before showInterstitialAd, which uses mInterstitialAd without a null check; calling
     * it again replaces the ad object and its listener.
     */
    public static void loadAdResoures() {
        placementId = SyAdManager.interstitialId("A");
        mInterstitialAd = new ATInterstitial(SyAdManager.mActivity, placementId);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d(TAG, "onInterstitialAdLoaded placementId: " + placementId);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.d(TAG, "onInterstitialAdLoadFail placementId: " + placementId + " error:" + adError.getCode());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.INTERSTITIAL, placementId, atAdInfo);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, SyAdManager.INTERSTITIAL, placementId, atAdInfo);
                // Reloading after a close fills the slot for the next show; without it the next
                // showInterstitialAd would find no ready ad, only start a load and show nothing.
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
            }
        });
        mInterstitialAd.load();
    }

    // 未就绪时重新加载，下次再展示
    public static void showInterstitialAd() {
        SyAdManager.mActivity.runOnUiThread(() -> {
            if (mInterstitialAd.isAdReady()) {
                mInterstitialAd.show(SyAdManager.mActivity);
            } else {
                mInterstitialAd.load();
            }
        });
    }
}

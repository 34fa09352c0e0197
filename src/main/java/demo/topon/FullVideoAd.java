/*
 * Keeps one interstitial ad per group in a static map and loads each one through ATInterstitial.
 * The load listener records readiness and eCPM. showFullVideoAd picks the ready entry with the
 * highest eCPM and shows it on the UI thread, or reports "failed" to the callback. When an ad is
 * closed, the code reports "success", notifies SyAdManager and starts the next load.
 * loadAdResoures has to run first, because an empty map makes every show report "failed".
 */
package demo.topon;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class FullVideoAd {
    private static final String TAG = "FullVideoAd::";
    /**
     * Keyed by group name "A", "B" and "C" once loadAdResoures has run.
     */
    private static Map<String, FullVideoAd> fullVideoMap = new HashMap<>();
    private ATInterstitial mFullVideoAd;
    /**
     * Set in showAd just before show(), and read by the close callback to report the result.
     */
    private SyAdManager.CallBack videoFunc;
    /**
     * Set while a load is in flight so that repeated loadFullVideoAd calls return early, and
     * cleared by either the loaded or the failed callback.
     */
    private boolean isLoading = false;
    public String placementId = null;
    /**
     * Read by showFullVideoAd to rank ready ads, and set to 0 when the eCPM lookup after loading
     * throws.
     */
    public double ecpm = 0.0;
    private boolean isReady = false;

    public FullVideoAd(String placementId) {
        this.placementId = placementId;
        loadFullVideoAd();
    }

    /**
     * Returns false and starts a load when the ad is not ready. loadFullVideoAd returns at once if
     * a load is already running.
     */
    public Boolean checkIsReady() {
        if(isReady) {
            return true;
        }
        loadFullVideoAd();
        return false;
    }

    public void showAd(final SyAdManager.CallBack callBack) {
        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mFullVideoAd.isAdReady()) {
                        // Cleared before showing, so later selections skip this ad until the
                        // reload after close sets it again.
                        isReady = false;
                        videoFunc = callBack;
                        mFullVideoAd.show(SyAdManager.mActivity);
                    }else {
                        // The SDK's own readiness check can disagree with isReady, and in that
                        // case the caller still gets a result.
                        callBack.onPlayComplete("failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onPlayComplete("failed");
                }
            }
        });
    }

    public void loadFullVideoAd() {
        if(isLoading) {
            return;
        }
        isLoading = true;

        // Each load replaces the ad instance, and the listener methods read whichever instance the
        // field holds when they run.
        mFullVideoAd = new ATInterstitial(SyAdManager.mActivity, placementId);
        mFullVideoAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                isReady = true;
                isLoading = false;
                try {
                    // A failed eCPM lookup still leaves the ad marked ready, with an eCPM of 0.
                    ecpm = mFullVideoAd.checkAdStatus().getATTopAdInfo().getEcpm();
                    Log.d(TAG, "onFullVideoAdLoaded placementId: " + placementId + " ecpm: " + ecpm);
                } catch (Exception e) {
                    ecpm = 0;
                    Log.d(TAG, "onFullVideoAdLoaded placementId: " + placementId + " Exception: " + e);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // isReady is left unchanged, and clearing isLoading lets the next checkIsReady
                // start another attempt.
                isLoading = false;
                Log.d(TAG, "onFullVideoLoadFail placementId: " + placementId + " error:" + adError.getCode());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                //Callback for when an Ad is clicked.
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                try {
                    double adEcpm = atAdInfo.getEcpm();
                    SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.FULL_VIDEO, placementId, atAdInfo);
                    Log.d(TAG, "onFullVideoAdShow placementId: " + placementId + " ecpm: " + adEcpm);
                } catch (Exception e) {
                    Log.d(TAG, "onFullVideoAdShow placementId: " + placementId + " Exception: " + e);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                double adEcpm = atAdInfo.getEcpm();
                videoFunc.onPlayComplete("success");
                SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, SyAdManager.FULL_VIDEO, placementId, atAdInfo);
                // Loads the next ad right after close, so the group can be ready for the following
                // show.
                loadFullVideoAd();
                Log.d(TAG, "onInterstitialAdClose " + " placementId: " + placementId + " ecpm: " + adEcpm);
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
        mFullVideoAd.load();
    }

    public static void loadAdResoures() {
        fullVideoMap.put("A", new FullVideoAd(SyAdManager.fullVideoId("A")));
        fullVideoMap.put("B", new FullVideoAd(SyAdManager.fullVideoId("B")));
        fullVideoMap.put("C", new FullVideoAd(SyAdManager.fullVideoId("C")));
    }

    public static void showFullVideoAd(final SyAdManager.CallBack callBack) {
        FullVideoAd bestFullVideo = null;
        double bestEcpm = 0;
        for(String group : fullVideoMap.keySet()) {
            FullVideoAd fullVideoAd = fullVideoMap.get(group);
            // This call also starts loading any group that is not ready.
            if(fullVideoAd.checkIsReady()) {
                double iterEcpm = fullVideoAd.ecpm;
                // A strict comparison keeps the first ad seen on ties. The first ready ad is
                // always taken even with eCPM 0, so with A at 1.5 and B at 2.0, B is chosen.
                if(bestFullVideo == null || bestEcpm < iterEcpm) {
                    bestEcpm = iterEcpm;
                    bestFullVideo = fullVideoAd;
                }
            }
        }
        Log.d(TAG, "showFullVideoAd ecpm: " + bestEcpm);
        if(bestFullVideo == null) {
            callBack.onPlayComplete("failed");
        }else {
            bestFullVideo.showAd(callBack);
        }
    }

}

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
    private static Map<String, FullVideoAd> fullVideoMap = new HashMap<>();
    private ATInterstitial mFullVideoAd;
    private SyAdManager.CallBack videoFunc;
    private boolean isLoading = false;
    public String placementGroup = null;
    public double ecpm = 0.0;
    private boolean isReady = false;

    public FullVideoAd(String placementId) {
        placementGroup = placementId;
        loadFullVideolAd();
    }

    public Boolean checkIsReady() {
        if(isReady) {
            return true;
        }
        loadFullVideolAd();
        return false;
    }

    public void showAd(final SyAdManager.CallBack callBack) {
        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mFullVideoAd.isAdReady()) {
                        isReady = false;
                        videoFunc = callBack;
                        mFullVideoAd.show(SyAdManager.mActivity);
                    }else {
                        callBack.onPlayComplete("failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onPlayComplete("failed");
                }
            }
        });
    }

    public void loadFullVideolAd() {
        if(isLoading) {
            return;
        }
        isLoading = true;

        mFullVideoAd = new ATInterstitial(SyAdManager.mActivity, placementGroup);
        mFullVideoAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                isReady = true;
                isLoading = false;
                try {
                    ecpm = mFullVideoAd.checkAdStatus().getATTopAdInfo().getEcpm();
                    Log.d(TAG, "onFullVideoAdLoaded placementId: " + placementGroup + " ecpm: " + ecpm);
                } catch (Exception e) {
                    ecpm = 0;
                    Log.d(TAG, "onFullVideoAdLoaded placementId: " + placementGroup + " Exception: " + e);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                isLoading = false;
                Log.d(TAG, "onFullVideoLoadFail placementId: " + placementGroup + " error:" + adError.getCode());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                //Callback for when an Ad is clicked.
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                try {
                    double clickEcpm = atAdInfo.getEcpm();
                    SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING,2, placementGroup, atAdInfo);
                    Log.d(TAG, "onFullVideoAdShow placementId: " + placementGroup + " ecpm: " + clickEcpm);
                } catch (Exception e) {
                    Log.d(TAG, "onFullVideoAdShow placementId: " + placementGroup + " Exception: " + e);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                double clickEcpm = atAdInfo.getEcpm();
                videoFunc.onPlayComplete("success");
                SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, 2 ,placementGroup, atAdInfo);
                loadFullVideolAd();
                Log.d(TAG, "onInterstitialAdClose " + " placementId: " + placementGroup + " ecpm: " + clickEcpm);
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
        FullVideoAd stoldFullVideo = null;
        double stoldId = 0.00f;
        for(String placementId : fullVideoMap.keySet()) {
            FullVideoAd iterMap = fullVideoMap.get(placementId);
            if(iterMap.checkIsReady()) {
                double iterEcpm = iterMap.ecpm;
                if(stoldFullVideo == null || stoldId < iterEcpm) {
                    stoldId = iterEcpm;
                    stoldFullVideo = iterMap;
                }
            }
        }
        Log.d(TAG, "showFullVideoAd stoldId: " + " ecpm: " + stoldId);
        if(stoldFullVideo == null) {
            callBack.onPlayComplete("failed");
        }else {
            stoldFullVideo.showAd(callBack);
        }
    }

}

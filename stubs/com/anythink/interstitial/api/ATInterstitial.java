// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): interstitial ad.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAd;
import com.anythink.core.api.AdError;

/**
 * Show and close fire at once here; the real SDK closes only when the user dismisses the ad.
 */
public class ATInterstitial extends ATFullScreenAd {
    private volatile ATInterstitialListener listener;

    public ATInterstitial(Context ctx, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener l) {
        listener = l;
    }

    @Override
    protected void onLoadFailed(AdError error) {
        ATInterstitialListener l = listener;
        if (l != null) {
            l.onInterstitialAdLoadFail(error);
        }
    }

    @Override
    protected void onLoaded() {
        ATInterstitialListener l = listener;
        if (l != null) {
            l.onInterstitialAdLoaded();
        }
    }

    public void show(Activity a) {
        ATAdInfo shown = takeFill();
        ATInterstitialListener l = listener;
        if (shown != null && l != null) {
            l.onInterstitialAdShow(shown);
            l.onInterstitialAdClose(shown);
        }
    }
}

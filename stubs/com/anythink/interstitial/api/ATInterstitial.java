// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): interstitial ad.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private volatile ATInterstitialListener listener;
    private volatile ATAdInfo info;

    public ATInterstitial(Context ctx, String placementId) {
        this.context = ctx;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener l) {
        listener = l;
    }

    public void load() {
        ATSDK.post(() -> {
            ATInterstitialListener l = listener;
            if (ATSDK.failing.contains(placementId)) {
                if (l != null) {
                    l.onInterstitialAdLoadFail(new AdError("4001", "no fill for interstitial " + placementId));
                }
                return;
            }
            info = ATSDK.fill(placementId);
            if (l != null) {
                l.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return info != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        ATAdInfo i = info;
        return new ATAdStatusInfo(i != null, i);
    }

    public void show(Activity a) {
        ATAdInfo shown = info;
        if (shown == null) {
            return;
        }
        info = null;
        ATInterstitialListener l = listener;
        if (l != null) {
            l.onInterstitialAdShow(shown);
            l.onInterstitialAdClose(shown);
        }
    }
}

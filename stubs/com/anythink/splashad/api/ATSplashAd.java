// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): splash ad with a placeholder view.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private final Context context;
    private final String placementId;
    private volatile ATSplashAdListener listener;
    private volatile ATAdInfo info;

    /**
     * The request info and timeout are ignored here, so onAdLoadTimeout never fires, unlike the
     * real SDK.
     */
    public ATSplashAd(Context ctx, String placementId, ATMediationRequestInfo info,
                      ATSplashAdListener listener, int timeoutMs) {
        this.context = ctx;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public boolean isAdReady() {
        return info != null;
    }

    public void loadAd() {
        ATSDK.post(() -> {
            ATSplashAdListener l = listener;
            if (ATSDK.failing.contains(placementId)) {
                if (l != null) {
                    l.onNoAdError(new AdError("4001", "no fill for splash " + placementId));
                }
                return;
            }
            info = ATSDK.fill(placementId);
            if (l != null) {
                l.onAdLoaded(false);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo shown = info;
        View placeholder = new View(activity != null ? activity : context);
        placeholder.setBackgroundColor(Color.rgb(16, 32, 96));
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ATSplashAdListener l = listener;
        if (l != null) {
            l.onAdShow(shown);
        }
        // Dismiss is posted right after show, without the display time of a real splash.
        ATSDK.post(() -> {
            ATSplashAdListener l2 = listener;
            if (l2 != null) {
                l2.onAdDismiss(shown, null);
            }
        });
    }

    public void onDestory() {
        listener = null;
    }
}

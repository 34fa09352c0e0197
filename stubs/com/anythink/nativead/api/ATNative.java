// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): native (template) ad loader.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private volatile NativeAd filled;

    public ATNative(Context ctx, String placementId, ATNativeNetworkListener l) {
        this.placementId = placementId;
        this.listener = l;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void makeAdRequest() {
        ATSDK.post(() -> {
            if (ATSDK.failing.contains(placementId)) {
                if (listener != null) {
                    listener.onNativeAdLoadFail(new AdError("4001", "no fill for native " + placementId));
                }
                return;
            }
            filled = new NativeAd(ATSDK.fill(placementId));
            if (listener != null) {
                listener.onNativeAdLoaded();
            }
        });
    }

    /** Hands the filled ad over once; null when none. */
    public synchronized NativeAd getNativeAd() {
        NativeAd ad = filled;
        filled = null;
        return ad;
    }
}

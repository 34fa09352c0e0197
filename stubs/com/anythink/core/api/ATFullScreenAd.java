// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): what its full-screen ads
// share — a load fills on the main looper, and a show hands that fill over once.
package com.anythink.core.api;

public abstract class ATFullScreenAd {
    protected final String placementId;
    private volatile ATAdInfo info;

    protected ATFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    protected abstract void onLoadFailed(AdError error);

    protected abstract void onLoaded();

    public void load() {
        ATSDK.post(() -> {
            if (ATSDK.failing.contains(placementId)) {
                onLoadFailed(new AdError("4001", "no fill for " + placementId));
                return;
            }
            info = ATSDK.fill(placementId);
            onLoaded();
        });
    }

    public boolean isAdReady() {
        return info != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        ATAdInfo i = info;
        return new ATAdStatusInfo(i != null, i);
    }

    /** The fill to show, once; null when none. */
    protected ATAdInfo takeFill() {
        ATAdInfo shown = info;
        info = null;
        return shown;
    }
}

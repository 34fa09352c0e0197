// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): reward video ad.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private final Context context;
    private final String placementId;
    private volatile ATRewardVideoListener listener;
    private volatile ATAdInfo info;
    private Map<String, Object> localExtra;

    public ATRewardVideoAd(Context ctx, String placementId) {
        this.context = ctx;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener l) {
        listener = l;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public void load() {
        ATSDK.post(() -> {
            ATRewardVideoListener l = listener;
            if (ATSDK.failing.contains(placementId)) {
                if (l != null) {
                    l.onRewardedVideoAdFailed(new AdError("4001", "no fill for reward video " + placementId));
                }
                return;
            }
            info = ATSDK.fill(placementId);
            if (l != null) {
                l.onRewardedVideoAdLoaded();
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
        ATRewardVideoListener l = listener;
        if (l == null) {
            return;
        }
        l.onRewardedVideoAdPlayStart(shown);
        l.onRewardedVideoAdPlayEnd(shown);
        if (ATSDK.rewarded) {
            l.onReward(shown);
        }
        l.onRewardedVideoAdClosed(shown);
    }
}

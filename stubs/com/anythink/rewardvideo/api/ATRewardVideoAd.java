// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): reward video ad.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAd;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd extends ATFullScreenAd {
    private volatile ATRewardVideoListener listener;

    public ATRewardVideoAd(Context ctx, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener l) {
        listener = l;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    @Override
    protected void onLoadFailed(AdError error) {
        ATRewardVideoListener l = listener;
        if (l != null) {
            l.onRewardedVideoAdFailed(error);
        }
    }

    @Override
    protected void onLoaded() {
        ATRewardVideoListener l = listener;
        if (l != null) {
            l.onRewardedVideoAdLoaded();
        }
    }

    public void show(Activity a) {
        ATAdInfo shown = takeFill();
        ATRewardVideoListener l = listener;
        if (shown == null || l == null) {
            return;
        }
        // Playback callbacks, reward and close fire at once here; the real SDK spaces them over
        // the actual video.
        l.onRewardedVideoAdPlayStart(shown);
        l.onRewardedVideoAdPlayEnd(shown);
        if (ATSDK.rewarded) {
            l.onReward(shown);
        }
        l.onRewardedVideoAdClosed(shown);
    }
}

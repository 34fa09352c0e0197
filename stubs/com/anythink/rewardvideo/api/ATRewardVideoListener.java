// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): reward video callbacks.
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError e);

    void onRewardedVideoAdPlayStart(ATAdInfo i);

    void onRewardedVideoAdPlayEnd(ATAdInfo i);

    void onRewardedVideoAdPlayFailed(AdError e, ATAdInfo i);

    void onRewardedVideoAdClosed(ATAdInfo i);

    void onReward(ATAdInfo i);

    void onRewardedVideoAdPlayClicked(ATAdInfo i);
}

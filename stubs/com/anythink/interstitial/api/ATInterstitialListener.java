// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): interstitial ad callbacks.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError e);

    void onInterstitialAdClicked(ATAdInfo i);

    void onInterstitialAdShow(ATAdInfo i);

    void onInterstitialAdClose(ATAdInfo i);

    void onInterstitialAdVideoStart(ATAdInfo i);

    void onInterstitialAdVideoEnd(ATAdInfo i);

    void onInterstitialAdVideoError(AdError e);
}

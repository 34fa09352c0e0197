// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): native ad load callbacks.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError e);
}

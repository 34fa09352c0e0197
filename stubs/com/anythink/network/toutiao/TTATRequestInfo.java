// Stand-in for the TopOn/AnyThink Pangle (toutiao) adapter (an ad service, not rebuilt here): splash fallback request info.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

public class TTATRequestInfo extends ATMediationRequestInfo {
    public TTATRequestInfo(String appId, String slotId, boolean personalTemplate) {
    }
}

// Stand-in for the TopOn/AnyThink Pangle (toutiao) adapter (an ad service, not rebuilt here): splash fallback request info.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

public class TTATRequestInfo extends ATMediationRequestInfo {
    public final String appId;
    public final String slotId;
    public final boolean personalTemplate;

    public TTATRequestInfo(String appId, String slotId, boolean personalTemplate) {
        this.appId = appId;
        this.slotId = slotId;
        this.personalTemplate = personalTemplate;
    }
}

// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): base of network request infos.
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
    protected String adSourceId;

    public void setAdSourceId(String id) {
        adSourceId = id;
    }

    public String getAdSourceId() {
        return adSourceId;
    }
}

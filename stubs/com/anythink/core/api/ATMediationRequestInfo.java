// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): base of network request infos.
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
    public void setAdSourceId(String id) {
    }
}

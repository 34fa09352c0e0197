// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): info about one filled ad.
package com.anythink.core.api;

import java.util.Map;

/**
 * Holds one fill's placement, eCPM, firm id and extra map exactly as built by ATSDK.fill; getters
 * compute nothing.
 */
public class ATAdInfo {
    private final String placementId;
    private final double ecpm;
    private final int firmId;
    private final Map<String, Object> ext;

    ATAdInfo(String placementId, double ecpm, int firmId, Map<String, Object> ext) {
        this.placementId = placementId;
        this.ecpm = ecpm;
        this.firmId = firmId;
        this.ext = ext;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getNetworkFirmId() {
        return firmId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public Map<String, Object> getExtInfoMap() {
        return ext;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", ecpm=" + ecpm + ", firm=" + firmId + ", ext=" + ext + "}";
    }
}

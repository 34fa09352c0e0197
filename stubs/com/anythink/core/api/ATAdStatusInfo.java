// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): ready state of an ad.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean ready;
    private final ATAdInfo top;

    public ATAdStatusInfo(boolean ready, ATAdInfo top) {
        this.ready = ready;
        this.top = top;
    }

    public boolean isReady() {
        return ready;
    }

    public ATAdInfo getATTopAdInfo() {
        return top;
    }
}

// Stand-in for the offer-wall SDK (an ad service, not rebuilt here): result callback.
package com.mdad.sdk.mduisdk;

public interface CommonCallBack {
    void onSuccess(String msg);

    void onFailure(String msg);
}

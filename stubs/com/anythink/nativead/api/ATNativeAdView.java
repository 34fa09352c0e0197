// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): container for a native ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context ctx) {
        super(ctx);
    }
}

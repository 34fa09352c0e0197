// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): one filled native ad with a placeholder view.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final ATAdInfo info;
    private ATNativeEventListener listener;
    private ATNativeAdView container;
    private View placeholder;

    NativeAd(ATAdInfo info) {
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener l) {
        listener = l;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        // Ignores the self-render view and draws a plain colored view; the real SDK renders the
        // ad's own content.
        placeholder = new View(view.getContext());
        placeholder.setBackgroundColor(Color.rgb(16, 80, 32));
        view.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container = view;
        if (listener != null) {
            listener.onAdImpressed(view, info);
        }
    }

    public void destory() {
        if (container != null && placeholder != null) {
            container.removeView(placeholder);
        }
        container = null;
        placeholder = null;
        listener = null;
    }
}

// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): splash "eye" ad handle.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}

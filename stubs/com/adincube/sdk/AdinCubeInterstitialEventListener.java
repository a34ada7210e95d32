// Stand-in for the AdinCube SDK's interstitial callbacks.
package com.adincube.sdk;

public interface AdinCubeInterstitialEventListener {
    void onAdShown();

    void onError(String error);

    void onAdHidden();

    void onAdCached();

    void onAdClicked();
}

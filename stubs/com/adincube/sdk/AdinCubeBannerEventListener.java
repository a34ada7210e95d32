// Stand-in for the AdinCube SDK's banner callbacks.
package com.adincube.sdk;

public interface AdinCubeBannerEventListener {
    void onAdLoaded(BannerView bannerView);

    void onLoadError(BannerView bannerView, String error);

    void onAdShown(BannerView bannerView);

    void onError(BannerView bannerView, String error);

    void onAdClicked(BannerView bannerView);
}

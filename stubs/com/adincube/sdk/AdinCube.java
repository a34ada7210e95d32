// Stand-in for the AdinCube ad SDK (not served; its ad server can't be had here): no interstitial is ever
// ready and a banner stays empty, unless a test's own call sets Interstitial.ready and plays the listener's callbacks.
package com.adincube.sdk;

import android.app.Activity;

public final class AdinCube {
    public static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static final class Interstitial {
        public static boolean ready;
        public static AdinCubeInterstitialEventListener listener;

        public static void init(Activity activity) {
        }

        public static boolean isReady(Activity activity) {
            return ready;
        }

        public static void show(Activity activity) {
            if (ready) {
                ready = false;
                if (listener != null) {
                    listener.onAdShown();
                }
            }
        }

        public static void setEventListener(AdinCubeInterstitialEventListener eventListener) {
            listener = eventListener;
        }
    }

    public static final class Banner {
        public static void load(BannerView view) {
        }

        public static void setEventListener(BannerView view, AdinCubeBannerEventListener eventListener) {
            view.listener = eventListener;
        }
    }
}

// Example of the SDK host's part (not SDK code): runs each ad class in an Activity, prints what it did.
package ads.vast.video;

import android.app.Activity;
import android.os.Handler;

import ads.sdk.core.model.ad.AdUnit;
import ads.sdk.core.model.ad.CreativeType;
import ads.vast.core.event.callback.AdCallback;
import ads.vast.core.model.core.AdConfig;

public final class AdHostExample {
    /** Shows a video ad, mutes it, closes it past the skip point. */
    public static void runVideoAd(Activity activity) {
        AdUnit unit = new AdUnit();
        unit.creatives.put(CreativeType.MEDIA, "{u:'http://127.0.0.1/ad.mp4',d:'00:00:30',so:'00:00:05'}");
        VastVideoAd ad = new VastVideoAd();
        ad.init(activity, unit);
        ad.onCreate(activity, null);
        ad.onAdShown(unit, true);
        ad.controlsView.performClick();
        ad.player.position = 6000;
        ad.closeAction = new CloseAction();
        ad.onClose();
        System.out.println("VastVideoAd tracked " + ad.adTracker.events);
    }

    /** Shows an interstitial; after its report, prints its mraid calls and report and destroys it. */
    public static void runWebInterstitial(Activity activity) {
        AdConfig config = new AdConfig();
        config.html = "<h1>Ad</h1>";
        AdCallback callback = new AdCallback();
        WebInterstitial ad = new WebInterstitial();
        activity.setContentView(ad.init(activity, null, config, callback));
        ad.eventTracker.track("shown", "example");
        ad.onShow();
        new Handler().postDelayed(() -> {
            System.out.println("WebInterstitial called " + ad.mraidController.calls + ", reported " + callback.reports);
            ad.onDestroy();
        }, 600);
    }
}

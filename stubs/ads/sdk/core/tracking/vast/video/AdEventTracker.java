// Stand-in for the ad SDK's VAST event tracker (not served): records events and the URLs to ping.
package ads.sdk.core.tracking.vast.video;

import java.util.ArrayList;
import java.util.List;

import ads.sdk.core.model.ad.VastAd;
import ads.sdk.core.vast.VastError;
import ads.sdk.core.vast.tracking.event.TrackingEvent;

public class AdEventTracker {
    public boolean impressionTracked, complete;
    public final List<String> events = new ArrayList<>(), urls = new ArrayList<>();

    public AdEventTracker(boolean impressionTracked, boolean complete) {
        this.impressionTracked = impressionTracked;
        this.complete = complete;
    }

    public void track(String name, List<String> urls, VastAd ad, Long position) {
        events.add(name);
        this.urls.addAll(urls);
    }

    public void trackEvent(VastAd ad, TrackingEvent event, Long position) {
        track(event.name(), ad.getTrackingUrls(event.name()), ad, position);
    }

    public void trackError(VastAd ad, VastError error, Long position) {
        track(error.name(), ad.getTrackingUrls("e"), ad, position);
    }
}

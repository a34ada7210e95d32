// Stand-in for the ad SDK's VAST progress monitor (not served): only checks for a Duration.
package ads.sdk.core.vast;

import ads.sdk.core.model.ad.VastAd;
import ads.sdk.core.tracking.vast.video.AdEventTracker;
import ads.sdk.core.util.media.MediaDuration;
import ads.sdk.core.vast.tracking.event.TrackingEvent;
import ads.sdk.core.video.Playback;

public class ProgressMonitor {
    public ProgressMonitor(Playback.Player player, TrackingEvent.Listener listener, AdEventTracker tracker,
            VastAd ad, Long shownAtMillis) throws VastException {
        if (MediaDuration.of(ad) <= 0) {
            throw new VastException(VastError.SCHEMA_VALIDATION_ERROR);
        }
    }
}

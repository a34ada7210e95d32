// Stand-in for the ad SDK's media duration (not served): the ad's "d" in ms, 0 if none.
package ads.sdk.core.util.media;

import ads.sdk.core.model.ad.VastAd;
import ads.sdk.core.model.offset.Offset;

public final class MediaDuration {
    public static long of(VastAd ad) {
        String d = ad.getAttribute("d");
        return d == null ? 0 : Offset.parse(d, 0).millis;
    }
}

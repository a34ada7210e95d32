// Stand-in for the ad SDK's media cache naming (not served).
package ads.sdk.core.util;

import ads.sdk.core.model.ad.VastAd;

public final class AdFiles {
    public static String getFileName(VastAd ad) { return "ad-" + Integer.toHexString(ad.getUrl().hashCode()); }
}

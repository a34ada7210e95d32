// Stand-in for the ad SDK's ad page address (not served): the click-through.
package ads.sdk.core.vast.page;

import android.net.Uri;

import ads.sdk.core.model.ad.VastAd;

public final class PageUris {
    public static Uri build(VastAd ad) {
        String c = ad.getAttribute("c");
        return c == null ? null : Uri.parse(c);
    }
}

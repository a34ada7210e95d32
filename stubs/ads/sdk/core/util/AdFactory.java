// Stand-in for the ad SDK's ad factory (not served).
package ads.sdk.core.util;

import org.json.JSONException;
import org.json.JSONObject;

import ads.sdk.core.model.ad.AdUnit;
import ads.sdk.core.model.ad.CreativeType;
import ads.sdk.core.model.ad.VastAd;

public final class AdFactory {
    public static VastAd create(AdUnit unit, CreativeType type) {
        try {
            return new VastAd(new JSONObject(unit.creatives.get(type)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

// Stand-in for the ad SDK's ad unit (not served): creatives as JSON.
package ads.sdk.core.model.ad;

import java.util.EnumMap;
import java.util.Map;

public class AdUnit {
    public String adId, skipOffset;
    public final Map<CreativeType, String> creatives = new EnumMap<>(CreativeType.class);
}

// Stand-in for the ad SDK's web ad data (not served).
package ads.vast.core.model.core;

public class AdConfig {
    public String html;
    public Integer width;
    public Integer height;
}

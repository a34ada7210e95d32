// Stand-in for the ad SDK's view visibility info (not served).
package ads.vast.core.info;

public class ViewInfo {
    public Double ratio;

    public void setRatio(Double ratio) { this.ratio = ratio; }
}

// Stand-in for the ad SDK's VAST exception (not served).
package ads.sdk.core.vast;

public class VastException extends Exception {
    public final VastError error;

    public VastException(VastError error) { this.error = error; }
}

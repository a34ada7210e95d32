// Stand-in for the ad SDK's creative types (not served).
package ads.sdk.core.model.ad;

public enum CreativeType { MEDIA }

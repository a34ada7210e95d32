// Stand-in for the ad SDK's MRAID view states (not served).
package ads.vast.core.mraid;

public enum ViewState { DEFAULT, HIDDEN }

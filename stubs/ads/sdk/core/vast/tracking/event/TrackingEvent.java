// Stand-in for the ad SDK's VAST tracking events (not served).
package ads.sdk.core.vast.tracking.event;

public enum TrackingEvent {
    skip, closeLinear, complete, mute, unmute;

    public interface Listener { void onEvent(TrackingEvent event); }
}

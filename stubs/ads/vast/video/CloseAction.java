// Stand-in for the ad SDK's close action (not served): the host may cancel it.
package ads.vast.video;

public class CloseAction {
    public boolean cancelled;

    public boolean isCancelled() { return cancelled; }
}

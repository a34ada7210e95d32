// Stand-in for the ad SDK's click guard (not served): one click at a time.
package ads.sdk.core.util;

public class ClickGuard {
    public boolean enabled = true;
    private boolean busy;

    public boolean isEnabled() { return enabled; }
    public boolean canHandle() { return !busy; }
    public void begin() { busy = true; }
    public void end() { busy = false; }
}

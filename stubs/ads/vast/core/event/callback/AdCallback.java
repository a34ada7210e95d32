// Stand-in for the ad SDK's host callback (not served).
package ads.vast.core.event.callback;

import java.util.ArrayList;
import java.util.List;

import ads.vast.core.model.core.AdConfig;

public class AdCallback {
    /** Run when the ad may be closed (with none, at once). */
    public Runnable listener;
    public final List<List<String>> reports = new ArrayList<>();

    public void report(AdConfig ad, List<String> events) { reports.add(events); }
}

// Stand-in for the ad SDK's MRAID event tracker (not served): records "name=data".
package ads.vast.core.mraid;

import java.util.ArrayList;
import java.util.List;

public class EventTracker {
    private final List<String> events = new ArrayList<>();

    public synchronized void track(String name, String data) { events.add(name + "=" + data); }

    public synchronized List<String> snapshot(boolean clear) {
        List<String> copy = new ArrayList<>(events);
        if (clear) {
            events.clear();
        }
        return copy;
    }
}

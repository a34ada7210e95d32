// Stand-in for the ad SDK's error reporter (not served): keeps what it gets.
package ads.vast.video;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReporter {
    public static final List<Throwable> reported = new ArrayList<>();

    public static void report(Throwable t) { reported.add(t); }
}

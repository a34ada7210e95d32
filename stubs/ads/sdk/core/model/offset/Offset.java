// Stand-in for the ad SDK's VAST offset (not served): HH:MM:SS[.mmm] or a percent of the duration.
package ads.sdk.core.model.offset;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Offset {
    private static final Pattern TIME = Pattern.compile("(\\d+):([0-5]\\d):([0-5]\\d)(\\.\\d{1,3})?");
    private static final Pattern PERCENT = Pattern.compile("\\d+(\\.\\d+)?%");
    public final long millis;

    private Offset(long millis) { this.millis = millis; }

    public static Offset parse(String s, long durationMillis) {
        s = s.trim();
        Matcher m = TIME.matcher(s);
        if (m.matches()) {
            long sec = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3));
            return new Offset(sec * 1000 + (m.group(4) == null ? 0 : Math.round(Double.parseDouble(m.group(4)) * 1000)));
        }
        if (PERCENT.matcher(s).matches()) {
            return new Offset(Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * durationMillis / 100));
        }
        throw new IllegalArgumentException("Not a VAST offset: " + s);
    }
}

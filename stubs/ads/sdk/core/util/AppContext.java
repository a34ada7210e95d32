// Stand-in for the ad SDK's application context holder (not served).
package ads.sdk.core.util;

import android.content.Context;

public final class AppContext {
    private static Context context;

    public static void set(Context c) { context = c.getApplicationContext(); }
    public static Context get() { return context; }
}

// Stand-in for the ad SDK's link handler (not served): VIEW intents; a click needs a touch.
package ads.vast.core.click.video.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ads.sdk.core.util.ClickGuard;
import ads.vast.core.event.callback.AdCallback;
import ads.vast.core.tracking.vast.touch.TouchTracker;

public class UriHandler {
    private final Activity activity;
    private final ClickGuard guard;
    private final TouchTracker touches;

    public UriHandler(Activity activity, AdCallback callback, ClickGuard guard, TouchTracker touches) {
        this.activity = activity;
        this.guard = guard;
        this.touches = touches;
    }

    public void handleOpen(Uri uri) {
        if (guard.isEnabled() && guard.canHandle()) {
            guard.begin();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            guard.end();
        }
    }

    public void handleClick(Uri uri) {
        if (!touches.events.isEmpty()) {
            handleOpen(uri);
        }
    }
}

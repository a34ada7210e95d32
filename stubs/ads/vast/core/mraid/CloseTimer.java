// Stand-in for the ad SDK's close countdown (not served): 5 s.
package ads.vast.core.mraid;

import android.os.CountDownTimer;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.vast.core.event.callback.AdCallback;

public class CloseTimer extends CountDownTimer {
    public boolean finished;
    private final Runnable done;

    private CloseTimer(Runnable done) { super(5000, 1000); this.done = done; }

    public static CloseTimer create(AdCallback context, AtomicBoolean closable, EventTracker tracker) {
        return new CloseTimer(() -> {
            closable.set(true);
            tracker.track("closable", "true");
            context.listener.run();
        });
    }

    @Override public void onTick(long left) { }
    @Override public void onFinish() { finished = true; done.run(); }
}

// Stand-in for the ad SDK's touch tracker (not served): queues its WebView's touches.
package ads.vast.core.tracking.vast.touch;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import ads.vast.core.event.callback.AdCallback;
import ads.vast.core.model.core.AdConfig;

public class TouchTracker implements View.OnTouchListener {
    public static class TouchEvent {
        public final MotionEvent motion;

        TouchEvent(MotionEvent e) { motion = MotionEvent.obtain(e); }
    }

    public final List<TouchEvent> events = new ArrayList<>(), dispatched = new ArrayList<>();
    private final WebView webView;
    private boolean started;

    public TouchTracker(AdConfig ad, AdCallback context, WebView webView) { this.webView = webView; }
    public void start() { started = true; }
    public void dispatch(TouchEvent event) { dispatched.add(event); }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (started && v == webView) {
            synchronized (events) {
                events.add(new TouchEvent(e));
            }
        }
        return false;
    }
}

/*
 * Robolectric tests of WebInterstitial. They cover loading its markup, the MRAID calls and
 * visibility ratio after layout, the delayed event report on show, the close countdown and its
 * saved state, cleanup on destroy, and which actions open pages or close. idle() advances the fake
 * main looper so that timed steps run.
 */
package ads.vast.video;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.vast.core.event.callback.AdCallback;
import ads.vast.core.model.core.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class WebInterstitialTest {
    /**
     * JUnit builds a new test object for each test, so every test gets its own activity and
     * callback.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final AdCallback callback = new AdCallback();

    WebInterstitial show(Bundle saved, String html) {
        AdConfig config = new AdConfig();
        config.html = html;
        config.width = 320;
        config.height = 480;
        WebInterstitial ad = new WebInterstitial();
        // The view from init becomes the activity's content so that layout passes reach it.
        activity.setContentView(ad.init(activity, saved, config, callback));
        idle(0);
        return ad;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(WebInterstitial ad) {
        // A down event at (1,1) with zero times and zero meta state.
        ad.mraidController.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 1, 1, 0));
    }

    @Test
    public void createViewLoadsOrReportsFailure() {
        assertEquals("ad", shadowOf(show(null, "ad").mraidController.webView).getLastLoadDataWithBaseURL().data);
        show(null, null);
        // Null markup is not loaded; it is reported through ErrorReporter instead.
        assertEquals("The ad has no markup", ErrorReporter.reported.get(0).getMessage());
    }

    @Test
    public void firstLayoutReadiesAdAndRatio() {
        WebInterstitial ad = show(null, "");
        ad.mraidController.webClientSize.set(3, 4); // Robolectric's WebView stays 0x0
        activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(asList("setSize(0,0)", "setIsViewable(true)", "setPlacementType('interstitial')",
                "setState('default')", "fireReadyEvent()", "setSize(0,0)", "setIsViewable(true)"), ad.mraidController.calls);
        // The expected ratio is 2/3 with a 3 by 4 client size and a 320 by 480 config; a null
        // adData height gives a null ratio.
        assertEquals(2 / 3.0, ad.getVisibilityRatio().ratio, 1e-9);
        ad.adData.height = null;
        assertNull(ad.getVisibilityRatio().ratio);
    }

    @Test
    public void onShowReportsAfter500ms() {
        // An ad shown with no recorded events adds no report.
        show(null, "").onShow();
        WebInterstitial ad = show(null, "");
        ad.eventListener.onEvent("new", "2");
        ad.onShow();
        idle(499);
        assertTrue(callback.reports.isEmpty());
        idle(1);
        assertEquals(asList(asList("new=2")), callback.reports);
    }

    @Test
    public void closeOffUntilCountdownOrRestored() {
        boolean[] told = {false};
        callback.listener = () -> told[0] = true;
        WebInterstitial ad = show(null, "");
        // Closing before the countdown ends neither finishes the activity nor calls the listener.
        ad.close();
        idle(4500);
        assertFalse(activity.isFinishing() || told[0]);
        // At 5000 ms the countdown ends, which notifies the listener and lets canClose be saved.
        idle(500);
        Bundle state = new Bundle();
        ad.saveState(state);
        assertTrue(told[0] && state.getBoolean("canClose"));
        // An ad restored with canClose closes at once.
        show(state, "").close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onDestroyHidesPausesAndDispatches() {
        // Fails if the countdown fires after onDestroy, which shows that onDestroy cancelled it.
        callback.listener = () -> fail("countdown not cancelled");
        WebInterstitial ad = show(null, "");
        touch(ad);
        ad.onDestroy();
        idle(5000);
        assertEquals("setState('hidden')", ad.mraidController.calls.get(5));
        assertTrue(shadowOf(ad.mraidController.webView).wasOnPauseCalled());
        // The pending touch is sent once and the tracker's queue is emptied.
        assertEquals(1, ad.touchTracker.dispatched.size());
        assertTrue(ad.touchTracker.events.isEmpty());
    }

    @Test
    public void mraidOpenClickAndClose() {
        WebInterstitial ad = show(null, "");
        Uri uri = Uri.parse("http://shop.test/");
        ad.actionListener.onClick(uri);
        // A click before onOpen and a touch starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ad.actionListener.onOpen(uri);
        touch(ad);
        ad.actionListener.onClick(uri);
        // By now two activities have been started for the address.
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
        ad.actionListener.onClose();
        assertTrue(activity.isFinishing());
    }
}

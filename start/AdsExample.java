/*
 * Runs the video ad and web interstitial examples, each in its own freshly set-up Robolectric
 * Activity, within one JUnit test.
 */
package ads.vast.video;

import android.app.Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Runs AdHostExample (the ad SDK host's part) under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    @Test
    public void run() {
        AdHostExample.runVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        AdHostExample.runWebInterstitial(Robolectric.buildActivity(Activity.class).setup().get());
        // Advancing the main looper's clock one second lets the interstitial's callback, posted
        // 600 ms ahead, run before the test ends.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }
}

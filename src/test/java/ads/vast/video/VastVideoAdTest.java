/*
 * Robolectric tests of VastVideoAd driven by inline creative JSON, covering the choice of media
 * source, impression and click tracking, mute events, close and completion handling, error
 * reporting and skip-point parsing.
 */
package ads.vast.video;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.sdk.core.model.ad.AdUnit;
import ads.sdk.core.model.ad.CreativeType;
import ads.sdk.core.util.AdFiles;
import ads.sdk.core.video.Playback.State;
import ads.sdk.core.video.Playback.Status;

@RunWith(RobolectricTestRunner.class)
public class VastVideoAdTest {
    static final String MEDIA = "u:'http://a/v.mp4',i:['http://t/i'],ct:['http://t/ct'],d:'00:00:30'";
    /**
     * SO adds a five-second so value; PAGE adds a c address that clicks open.
     */
    static final String SO = MEDIA + ",so:'00:00:05'", PAGE = MEDIA + ",c:'http://shop.test/'";

    static VastVideoAd ad(String json, Bundle... saved) {
        AdUnit unit = new AdUnit();
        unit.creatives.put(CreativeType.MEDIA, "{" + json + "}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VastVideoAd ad = new VastVideoAd();
        ad.init(activity, unit);
        // Creation must succeed exactly when the fragment has a d field; a saved Bundle, if
        // passed, is restored.
        assertEquals(json.contains("d:"), ad.onCreate(activity, saved.length > 0 ? saved[0] : null));
        return ad;
    }

    @Test
    public void mediaIsDownloadedFileElseUrl() throws Exception {
        VastVideoAd ad = ad(MEDIA);
        assertEquals("http://a/v.mp4", ad.getMediaUri().toString());
        File file = ad.activity.getFileStreamPath(AdFiles.getFileName(ad.getAd()));
        // Once a file with the ad's cache name exists in app storage, its file URI replaces the
        // remote one.
        assertTrue(file.createNewFile());
        assertEquals("file://" + file, ad.getMediaUri().toString());
    }

    @Test
    public void impressionOnceNotWhenRecreated() {
        VastVideoAd ad = ad(MEDIA), again;
        ad.onAdShown(ad.adData, true);
        ad.onAdShown(ad.adData, true);
        assertEquals(asList("http://t/i"), ad.adTracker.urls);
        Bundle saved = new Bundle();
        ad.onSaveState(saved);
        (again = ad(MEDIA, saved)).onAdShown(again.adData, true);
        assertTrue(again.adTracker.events.isEmpty());
    }

    @Test
    public void clickIfGuardAllowsMuteUnlessSilent() {
        VastVideoAd ad = ad(PAGE);
        ad.videoView.performClick();
        Intent i = shadowOf(ad.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://shop.test/", i.getAction() + " " + i.getData());
        // The first click opened the page and tracked Click and the ct URL; with the guard off,
        // the next video click records nothing.
        ad.clickGuard.enabled = false;
        ad.videoView.performClick();
        ad.controlsView.performClick();
        ad.controlsView.performClick();
        // Two controls taps give mute and then unmute; this setMuted call, with true as its second
        // argument, adds no event.
        ad.setMuted(true, true);
        assertEquals(asList("Click", "mute", "unmute"), ad.adTracker.events);
        assertEquals(asList("http://t/ct"), ad.adTracker.urls);
    }

    @Test
    public void closeSkipOrCloseLinearAndComplete() {
        VastVideoAd[] ads = {ad(SO), ad(SO), ad(SO), ad(SO)};
        for (int i = 0; i < 4; i++) {
            ads[i].player.state = State.PLAYING;
            // Positions are measured against the 5000 ms so value: ad 1 is before it and the
            // others are past it.
            ads[i].player.position = i == 1 ? 4000 : 6000;
            CloseAction action = new CloseAction();
            action.cancelled = i == 2;
            // Ad 2 has a cancelled action and ad 3 has none; neither records anything.
            ads[i].closeAction = i < 3 ? action : null;
            ads[i].onClose();
        }
        assertEquals("[skip]", ads[0].events.toString());
        assertEquals(asList("skip"), ads[0].adTracker.events);
        assertEquals(asList("closeLinear"), ads[1].adTracker.events);
        assertEquals(0, ads[2].events.size() + ads[3].adTracker.events.size());
        VastVideoAd plain = ad(MEDIA), page = ad(PAGE);
        plain.onPlayerComplete(plain.player);
        page.onPlayerComplete(page.player);
        assertEquals("[complete]", plain.events.toString());
        assertEquals(asList("complete"), page.adTracker.events);
        // Without a c page, completion finishes the activity; with one, the activity stays open.
        assertTrue(plain.activity.isFinishing() && !page.activity.isFinishing());
    }

    @Test
    public void earlyPlayerErrorsAndVastErrors() {
        VastVideoAd ad = ad(MEDIA);
        ad.onPlayerError(ad.player, new Status(State.PLAYING, 14000));
        ad.onPlayerError(ad.player, new Status(State.PLAYING, 16000));
        ad.onPlayerError(ad.player, new Status(State.COMPLETED, 1000));
        // Only the first error, while playing at 14000 ms, is tracked; the later one and the one
        // in COMPLETED state add nothing.
        assertEquals(asList("PROBLEM_DISPLAYING_MEDIA_FILE"), ad.adTracker.events);
        // A creative without d fails creation and reports a schema error.
        assertEquals(asList("SCHEMA_VALIDATION_ERROR"), ad("u:'http://a/v.mp4'").adTracker.events);
    }

    @Test
    public void skipPointFromSoOrSkipOffset() {
        VastVideoAd ad = ad(MEDIA + ",so:'00:00:05.25'"), none = ad(MEDIA);
        assertEquals(5250, ad.getDuration());
        // A skipOffset set on adData takes precedence over so; 12.5% of the 30 s d value is 3750
        // ms.
        ad.adData.skipOffset = "12.5%";
        assertEquals(3750, ad.getDuration());
        assertEquals(0, none.getDuration());
        none.adData.skipOffset = "00:01:01";
        // With no so the skip point is 0; a clock skipOffset of 00:01:01 is 61000 ms.
        assertEquals(61000, none.getDuration());
    }
}

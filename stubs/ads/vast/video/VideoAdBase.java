// Stand-in for the ad SDK's video ad base class (not served).
package ads.vast.video;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ads.sdk.core.model.ad.AdUnit;
import ads.sdk.core.model.ad.VastAd;
import ads.sdk.core.util.AppContext;
import ads.sdk.core.util.ClickGuard;
import ads.sdk.core.vast.tracking.event.TrackingEvent;
import ads.sdk.core.video.Playback;

public abstract class VideoAdBase {
    public static class Settings { public float errorReportFraction = 0.5f; }

    public AdUnit adData;
    public Activity activity;
    public Playback.Player player;
    public VideoClickArea videoView;
    public MuteButton controlsView;
    public CloseAction closeAction;
    public final ClickGuard clickGuard = new ClickGuard();
    public final Settings settings = new Settings();
    /** The default listener keeps the events the ad reports. */
    public final List<TrackingEvent> events = new ArrayList<>();
    public TrackingEvent.Listener eventListener = events::add;

    public void init(Context context, AdUnit adUnit) {
        AppContext.set(context);
        adData = adUnit;
        videoView = new VideoClickArea(context);
    }

    /** context is the ad's Activity. */
    public boolean onCreate(Context context, Bundle bundle) {
        activity = (Activity) context;
        controlsView = new MuteButton(context);
        player = new Playback.Player(getMediaUri());
        FrameLayout root = new FrameLayout(context);
        root.addView(videoView);
        root.addView(controlsView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.setContentView(root);
        return true;
    }

    public void onAdShown(AdUnit adUnit, Boolean b) { player.state = Playback.State.PLAYING; }
    public void onPlayerComplete(Playback.Player player) { }
    public void onPlayerError(Playback.Player player, Playback.Status status) { }
    public void onClose() { dismiss(); }
    public void dismiss() { activity.finish(); }
    public void onSaveState(Bundle bundle) { }

    public abstract Uri getMediaUri();
    public abstract long getDuration();
    public abstract long getOffset();
    public abstract VastAd getAd();
    public abstract String getAdId();
    public abstract Uri getPages();
}

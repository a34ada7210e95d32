/*
 * Runs a VAST linear video ad on screen, with the VastAd built lazily from adData by getAd().
 * Playback uses either the downloaded file or the remote URL, and impression, click, mute, skip,
 * close, complete and error events go to the AdEventTracker. onCreate must run before the event
 * handlers, because it creates adTracker and the ProgressMonitor. The impression flag saved in
 * onSaveState under "it" is read back in onCreate, so a recreated screen does not fire the
 * impression again.
 */
package ads.vast.video;

import ads.sdk.core.model.ad.AdUnit;
import ads.sdk.core.model.ad.CreativeType;
import ads.sdk.core.model.ad.VastAd;
import ads.sdk.core.model.offset.Offset;
import ads.sdk.core.tracking.vast.video.AdEventTracker;
import ads.sdk.core.util.AdFactory;
import ads.sdk.core.util.AppContext;
import ads.sdk.core.util.AdFiles;
import ads.sdk.core.util.media.MediaDuration;
import ads.sdk.core.vast.ProgressMonitor;
import ads.sdk.core.vast.VastError;
import ads.sdk.core.vast.VastException;
import ads.sdk.core.vast.page.PageUris;
import ads.sdk.core.vast.tracking.event.TrackingEvent;
import ads.sdk.core.video.Playback.Player;
import ads.sdk.core.video.Playback.State;
import ads.sdk.core.video.Playback.Status;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;

public final class VastVideoAd extends VideoAdBase
        implements VideoClickArea.Listener, MuteButton.Listener {
    /**
     * Stays null until getAd() first builds it; methods that read this field directly depend on
     * getAd() having run already.
     */
    public VastAd ad = null;
    public AdEventTracker adTracker = null;
    
    @Override
    public final void init(final Context context, final AdUnit adUnit) {
        super.init(context, adUnit);
        videoView.listeners.add(this);
    }
    
    @Override
    public final Uri getMediaUri() {
        final VastAd ad = this.getAd();
        if (ad.isDownloaded()) {
            // A downloaded ad is played from its file in the app's private file storage, named by
            // AdFiles.getFileName.
            return Uri.parse("file://" + AppContext.get().getFileStreamPath(AdFiles.getFileName(ad)).getAbsolutePath());
        }
        return Uri.parse(ad.getUrl());
    }
    
    @Override
    public final long getDuration() {
        final VastAd ad = this.ad;
        // If both the ad's "so" attribute and adData.skipOffset are set, the loop keeps
        // adData.skipOffset. If only "so" is set, that value is used. If neither is set, the
        // result is 0.
        final String[] array = { ad.getAttribute("so"), super.adData.skipOffset };
        // The last non-null value wins.
        String offset = null;
        for (int i = 0; i < 2; ++i) {
            final String s = array[i];
            if (s != null) {
                offset = s;
            }
        }
        long longValue;
        if (offset != null) {
            // Offset.parse receives the media duration so the offset text can be resolved against
            // the ad's length.
            longValue = Offset.parse(offset, MediaDuration.of(ad)).millis;
        }
        else {
            longValue = 0L;
        }
        return longValue;
    }
    
    @Override
    public final long getOffset() {
        return MediaDuration.of(this.ad);
    }
    
    @Override
    public final VastAd getAd() {
        if (this.ad == null) {
            this.ad = AdFactory.create(super.adData, CreativeType.MEDIA);
        }
        return this.ad;
    }
    
    @Override
    public final void onClick(final View view) {
        view.playSoundEffect(SoundEffectConstants.CLICK);
        // A click sound plays even when clicks are disabled or a click is already being handled.
        if (!clickGuard.isEnabled()) {
            return;
        }
        if (clickGuard.canHandle()) {
            clickGuard.begin();
            // The click is tracked before the click-through is opened, so it is recorded even if
            // the launch fails.
            this.adTracker.track("Click", this.ad.getTrackingUrls("ct"), this.ad, this.player.getCurrentPosition());
            try {
                final Uri uri = Uri.parse(this.getAd().getAttribute("c"));
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
            catch (Exception ex) {}
            clickGuard.end();
        }
    }
    
    @Override
    public final void onClose() {
        super.onClose();
        final CloseAction closeAction = super.closeAction;
        if (closeAction == null) {
            return;
        }
        // A cancelled close reports neither a skip nor a close.
        if (closeAction.isCancelled()) {
            return;
        }
        final long duration = this.getDuration();
        // Closing while still playing past getDuration() is reported as a skip.
        if (this.ad.getAttribute("so") != null && this.player.getState() == State.PLAYING && this.player.getCurrentPosition() > duration) {
            this.adTracker.trackEvent(this.ad, TrackingEvent.skip, this.player.getCurrentPosition());
            super.eventListener.onEvent(TrackingEvent.skip);
            return;
        }
        this.adTracker.trackEvent(this.ad, TrackingEvent.closeLinear, this.player.getCurrentPosition());
        super.eventListener.onEvent(TrackingEvent.closeLinear);
    }
    
    @Override
    public final String getAdId() {
        return super.adData.adId;
    }
    
    @Override
    public final boolean onCreate(final Context context, final Bundle bundle) {
        final boolean created = super.onCreate(context, bundle);
        controlsView.listeners.add(this);
        boolean adShown = false;
        Long adShownTimeMills = null;
        boolean adComplete = false;
        // With no saved bundle, all tracking flags start as false and the shown time stays null.
        if (bundle != null) {
            adShown = bundle.getBoolean("it");
            adShownTimeMills = bundle.getLong("p");
            adComplete = bundle.getBoolean("c");
        }
        this.adTracker = new AdEventTracker(adShown, adComplete);
        try {
            new ProgressMonitor(this.player, super.eventListener, this.adTracker, this.getAd(), adShownTimeMills);
        }
        catch (VastException e) {
            this.adTracker.trackError(this.getAd(), e.error, null);
            return false;
        }
        return created;
    }
    
    @Override
    public final void onPlayerComplete(final Player player) {
        super.onPlayerComplete(player);
        this.adTracker.trackEvent(this.getAd(), TrackingEvent.complete, player.getCurrentPosition());
        super.eventListener.onEvent(TrackingEvent.complete);
        // When the ad has a click-through attribute "c", the screen stays open after completion so
        // the user can still click it.
        if (this.getAd().getAttribute("c") == null) {
            super.dismiss();
        }
    }
    
    @Override
    public final void onPlayerError(final Player player, final Status status) {
        super.onPlayerError(player, status);
        // Errors count only before completion and before the configured fraction of the media
        // duration. For example, with a fraction of 0.9 and a 30000 ms duration, errors after
        // 27000 ms are not reported.
        if (status.state != State.COMPLETED && status.position < settings.errorReportFraction * MediaDuration.of(this.ad)) {
            this.adTracker.trackError(this.ad, VastError.PROBLEM_DISPLAYING_MEDIA_FILE, player.getCurrentPosition());
        }
    }
    
    @Override
    public final void setMuted(final boolean muted, final boolean silent) {
        // When silent is true, the mute change is applied without being tracked.
        if (silent) {
            return;
        }
        this.adTracker.trackEvent(this.ad, muted ? TrackingEvent.mute : TrackingEvent.unmute, this.player.getCurrentPosition());
    }
    
    @Override
    public final Uri getPages() {
        return PageUris.build(this.getAd());
    }
    
    @Override
    public final void onAdShown(final AdUnit adUnit, final Boolean b) {
        final AdEventTracker adTracker = this.adTracker;
        final VastAd vastAd = this.getAd();
        // The flag keeps the impression to one report per ad, and onSaveState carries it across
        // recreation.
        if (!adTracker.impressionTracked) {
            adTracker.impressionTracked = true;
            adTracker.track("Impression", vastAd.getTrackingUrls("i"), vastAd, null);
        }
        super.onAdShown(adUnit, b);
    }
    
    @Override
    public final void onSaveState(final Bundle bundle) {
        super.onSaveState(bundle);
        bundle.putBoolean("it", this.adTracker.impressionTracked);
    }
}

/*
 * Shows an ad as a full-screen WebView driven by an MraidController, routing its events to an
 * EventTracker, its opens and clicks to a UriHandler and its close requests to close(). init()
 * builds the tracker, registers this object as a global layout listener on the content view and
 * may start a close timer. onGlobalLayout() then feeds size and visibility to the controller and
 * runs its one-time setup. onShow() arms a shared timer that reports a tracker snapshot, and
 * onDestroy() hides the controller, stops timers and flushes queued touches.
 */
package ads.vast.video;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import java.io.IOException;

import ads.vast.core.click.video.core.UriHandler;
import ads.vast.core.event.callback.AdCallback;
import ads.vast.core.info.ViewInfo;
import ads.vast.core.model.core.AdConfig;
import ads.vast.core.mraid.CloseTimer;
import ads.vast.core.mraid.EventTracker;
import ads.vast.core.mraid.MraidController;
import ads.vast.core.mraid.ViewState;
import ads.vast.core.tracking.vast.touch.TouchTracker;

public final class WebInterstitial extends BaseInterstitial implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Static, so one timer is shared by every instance; init() and onDestroy() cancel and null it
     * so a leftover timer cannot report for an ad that is gone.
     */
    public static CountDownTimer showTimer;
    public MraidController mraidController;
    public UriHandler uriHandler = null;
    public TouchTracker touchTracker = null;
    public EventTracker eventTracker = null;
    public CloseTimer closeTimer;
    /**
     * Uses eventTracker, which is only assigned in init(), so events arriving before init() would
     * hit a null tracker.
     */
    public MraidController.EventListener eventListener = new MraidController.EventListener() {
        @Override
        public final void onEvent(String name, String data) {
            WebInterstitial.this.eventTracker.track(name, data);
        }
    };
    /**
     * Uses uriHandler, which init() creates after the base init returns; until then these
     * callbacks have no handler.
     */
    public MraidController.ActionListener actionListener = new MraidController.ActionListener() {
        @Override
        public final void onOpen(Uri uri) {
            WebInterstitial.this.uriHandler.handleOpen(uri);
        }

        @Override
        public final void onClick(Uri uri) {
            WebInterstitial.this.uriHandler.handleClick(uri);
        }

        @Override
        public final void onClose() {
            WebInterstitial.this.close();
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.mraidController.setViewState(ViewState.HIDDEN);
        // WebView.onPause() exists only from Honeycomb on, hence the version check.
        if (this.mraidController.webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.mraidController.webView.onPause();
        }
        if (this.closeTimer != null) {
            this.closeTimer.cancel();
        }
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        // touchTracker is set in createView(), so this assumes the view was created before
        // destruction.
        TouchTracker tracker = this.touchTracker;
        // Dispatch every queued touch event before dropping the queue
        synchronized (tracker.events) {
            for (TouchTracker.TouchEvent event : tracker.events) {
                tracker.dispatch(event);
            }
            tracker.events.clear();
        }
    }

    @Override
    public final View createView() {
        WebView webView = new WebView(this.activity);
        this.mraidController = new MraidController(this.activity, this.adData, this.adContext);
        this.mraidController.actionListener = this.actionListener;
        this.mraidController.eventListener = this.eventListener;
        this.mraidController.attachWebView(webView);
        try {
            // A failed load is only reported; the WebView is still returned with its touch tracker
            // attached.
            this.mraidController.load();
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        this.touchTracker = new TouchTracker(this.adData, this.adContext, webView);
        webView.setOnTouchListener(this.touchTracker);
        this.touchTracker.start();
        return webView;
    }

    @Override
    public final void onDetach() {
        if (this.activity != null) {
            // The same view the listener was added to in init().
            this.activity.findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public final ViewInfo getVisibilityRatio() {
        ViewInfo visibilityRatio = super.getVisibilityRatio();
        // Width and height are nullable boxed values; with both present, 320 by 480 gives a ratio
        // of 0.667, otherwise the base ratio is kept.
        if (this.adData.width != null && this.adData.height != null) {
            visibilityRatio.setRatio((double) this.adData.width / this.adData.height);
        }
        return visibilityRatio;
    }

    @Override
    public final void onGlobalLayout() {
        Point size = this.mraidController.webClientSize;
        // Read before updateSize() so that the layout which first fills in a size still counts as
        // unknown: a size of (0,0) here lets the setup below run.
        boolean sizeKnown = size.x != 0 || size.y != 0;
        this.mraidController.updateSize();
        this.mraidController.setVisible(this.mraidController.webView.getVisibility() == View.VISIBLE);
        // The rest runs only while no size had been known before this layout
        if (sizeKnown) {
            return;
        }
        this.mraidController.initProperties();
        this.mraidController.setViewState(ViewState.DEFAULT);
        this.mraidController.fireReady();
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Fires onFinish() once after 500 ms; the 250 ms ticks do nothing.
        showTimer = new CountDownTimer(500L, 250L) {
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                WebInterstitial.this.listener.report(WebInterstitial.this.adData, WebInterstitial.this.eventTracker.snapshot(true));
            }
        }.start();
    }

    @Override
    public final ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final View init(Activity activity, Bundle bundle, AdConfig config, AdCallback callback) {
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        // Created before the base init and the listener registration so the tracker exists for
        // everything that follows.
        this.eventTracker = new EventTracker();
        View view = super.init(activity, bundle, config, callback);
        activity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Takes this.touchTracker as it stands at this point.
        this.uriHandler = new UriHandler(activity, callback, this.clickHandler, this.touchTracker);
        this.visibility.set(true);
        // With a context listener and no saved canClose flag, the visibility flag starts false and
        // a close timer is started with the tracker.
        if (this.adContext.listener != null && (bundle == null || !bundle.getBoolean("canClose", false))) {
            this.visibility.set(false);
            this.closeTimer = CloseTimer.create(this.adContext, this.visibility, this.eventTracker);
            this.closeTimer.start();
        }
        return view;
    }

    @Override
    public final void saveState(Bundle bundle) {
        // True when no timer was ever started or it has finished, so a restored instance skips the
        // timer in init().
        bundle.putBoolean("canClose", this.closeTimer == null || this.closeTimer.finished);
    }
}

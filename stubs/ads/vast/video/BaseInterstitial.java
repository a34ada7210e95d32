// Stand-in for the ad SDK's interstitial base class (not served).
package ads.vast.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.sdk.core.util.ClickGuard;
import ads.vast.core.event.callback.AdCallback;
import ads.vast.core.info.ViewInfo;
import ads.vast.core.model.core.AdConfig;

public abstract class BaseInterstitial {
    public Activity activity;
    public AdConfig adData;
    public AdCallback adContext, listener;
    public final ClickGuard clickHandler = new ClickGuard();
    /** Whether the ad may be closed. */
    public final AtomicBoolean visibility = new AtomicBoolean();

    /** The host shows the view. */
    public View init(Activity activity, Bundle bundle, AdConfig config, AdCallback callback) {
        this.activity = activity;
        adData = config;
        adContext = listener = callback;
        View view = createView();
        view.setLayoutParams(createLayoutParams());
        return view;
    }

    public void onShow() { }
    public void onDestroy() { onDetach(); }
    public void onDetach() { }
    public ViewInfo getVisibilityRatio() { return new ViewInfo(); }

    /** Does nothing while closing is off. */
    public void close() {
        if (visibility.get()) {
            activity.finish();
        }
    }

    public abstract View createView();
    public abstract ViewGroup.LayoutParams createLayoutParams();
    public abstract void saveState(Bundle bundle);
}

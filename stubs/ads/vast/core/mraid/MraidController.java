// Stand-in for the ad SDK's MRAID controller (not served): loads the markup, records the mraid calls.
package ads.vast.core.mraid;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ads.vast.core.event.callback.AdCallback;
import ads.vast.core.model.core.AdConfig;

public class MraidController {
    public interface EventListener { void onEvent(String name, String data); }

    public interface ActionListener { void onOpen(Uri uri); void onClick(Uri uri); void onClose(); }

    public EventListener eventListener;
    public ActionListener actionListener;
    public WebView webView;
    public final Point webClientSize = new Point();
    /** The mraid calls made, in order. */
    public final List<String> calls = new ArrayList<>();
    private final AdConfig ad;

    public MraidController(Context context, AdConfig ad, AdCallback adContext) { this.ad = ad; }

    public void attachWebView(WebView view) { webView = view; }

    public void load() throws IOException {
        if (ad.html == null) {
            throw new IOException("The ad has no markup");
        }
        webView.loadDataWithBaseURL(null, ad.html, "text/html", "UTF-8", null);
    }

    public void updateSize() {
        webClientSize.set(webView.getWidth(), webView.getHeight());
        calls.add("setSize(" + webClientSize.x + "," + webClientSize.y + ")");
    }

    public void setVisible(boolean visible) { calls.add("setIsViewable(" + visible + ")"); }
    public void initProperties() { calls.add("setPlacementType('interstitial')"); }
    public void setViewState(ViewState state) { calls.add("setState('" + state.name().toLowerCase() + "')"); }
    public void fireReady() { calls.add("fireReadyEvent()"); }
}

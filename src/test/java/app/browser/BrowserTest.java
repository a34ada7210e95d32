/*
 * Drives MainActivity's browser under Robolectric against the stub server AppHost serves, checking
 * search, incoming links, page callbacks, windows, back handling, the drawer and ad blocking. Each
 * test starts from a fresh activity whose BrowserFragment, bm, holds the windows list and the
 * current window. open() adds a window through bm and idles the main looper so the new WebView is
 * ready. Page events are raised by calling the WebViewClient and WebChromeClient captured by the
 * ShadowWebView. Results are then read back from that shadow's recorded loads and invocation
 * counters.
 */
package app.browser;

import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import app.utils.AppUtil;

import com.AppHost;
import com.MainActivity;
import com.MainApp;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.time.Duration;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Reassigned in launch before every test, so only AppHost's static state carries between
     * tests.
     */
    MainActivity activity;
    BrowserFragment bm;

    /**
     * serve() must come before the launch: it clears config overrides and keeps the stub server
     * up; without the server the activity stops at an error dialog instead of home.
     */
    @Before
    public void launch() throws Exception {
        AppHost.serve();
        activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        bm = activity.getBrowserFragment();
    }

    /**
     * Relies on newWindow making the new window current; the idle lets its posted setup run before
     * currentWindow is read.
     */
    BrowserFragment open(String url) {
        bm.newWindow(url);
        AppHost.idle(0);
        return bm.currentWindow;
    }

    /**
     * The shadow records loaded URLs, goBack and reload calls, and the clients the fragment
     * installed.
     */
    static ShadowWebView web(BrowserFragment window) {
        return shadowOf(window.webView);
    }

    @Test
    public void searchOpensAnAddressOrAWebSearchInANewWindowAndIgnoresAnEmptyField() {
        // An editor action on an empty field opens nothing, so the windows list stays empty.
        activity.onEditorAction(activity.searchField, 0, null);
        assertTrue(bm.windows.isEmpty());
        activity.searchField.setText("example.com");
        // The go button is clicked with the field focused, as a tap would leave it.
        shadowOf(activity).setCurrentFocus(activity.searchField);
        activity.findViewById(R.id.go).performClick();
        assertEquals("https://example.com", web(bm.currentWindow).getLastLoadedUrl());
        activity.searchField.setText("cat videos");
        activity.onEditorAction(activity.searchField, 0, null);
        // Text with a space is not taken as an address and becomes a web search, with the space
        // encoded as %20. Each search opens its own window, which gives two windows.
        assertEquals("https://www.google.com/search?q=cat%20videos", web(bm.currentWindow).getLastLoadedUrl());
        assertEquals(2, bm.windows.size());
    }

    @Test
    public void linksFromOtherAppsOpenOnceHomeIsBuilt() {
        // launch only returns once home is built, so the VIEW intent's data URI has already been
        // loaded by then.
        activity = AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/v")));
        assertEquals("https://example.org/v", web(activity.getBrowserFragment().currentWindow).getLastLoadedUrl());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // For SEND the link travels in ClipData rather than an extra, and it loads the same way.
        send.setClipData(ClipData.newPlainText("", "https://example.net/w"));
        activity = AppHost.launch(send);
        assertEquals("https://example.net/w", web(activity.getBrowserFragment().currentWindow).getLastLoadedUrl());
    }

    @Test
    public void browsingFollowsThePageAndTheBarButtonsDriveIt() {
        BrowserFragment w = open("https://a.test/");
        // The first window shows the browser help dialog, recognised by its title.
        assertEquals(activity.getString(R.string.browser_help_title), ((TextView) AppHost.latestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        WebViewClient client = web(w).getWebViewClient();
        // onPageStarted puts the new URL in the URL box and shows the progress bar; the idle runs
        // the posted UI work.
        client.onPageStarted(w.webView, "https://a.test/page", null);
        AppHost.idle(0);
        assertEquals("https://a.test/page", ((TextView) w.rootView.findViewById(R.id.acc12_urlBox)).getText().toString());
        assertEquals(View.VISIBLE, w.loadingProgress.getVisibility());
        // Progress from the chrome client goes straight into the progress bar: 40 in, 40 shown.
        web(w).getWebChromeClient().onProgressChanged(w.webView, 40);
        assertEquals(40, w.loadingProgress.getProgress());
        client.onPageFinished(w.webView, "https://a.test/page");
        assertEquals(View.GONE, w.loadingProgress.getVisibility());
        // Back is only issued when the WebView reports history, so that flag is set before the
        // click.
        web(w).setCanGoBack(true);
        w.rootView.findViewById(R.id.acc12_prevButton).performClick();
        w.rootView.findViewById(R.id.acc12_reloadButton).performClick();
        assertEquals(1, web(w).getGoBackInvocations());
        assertEquals(1, web(w).getReloadInvocations());
        w.rootView.findViewById(R.id.acc12_btnHelp).performClick();
        assertTrue(AppHost.latestDialog().isShowing());
        client.onPageStarted(w.webView, "https://m.youtube.com/watch?v=1", null); // not allowed
        ((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // Pressing OK on the latest dialog after the disallowed page starts leaves no windows
        // open.
        assertTrue(bm.windows.isEmpty());
    }

    @Test
    public void windowsOpenCountSwitchAndClose() {
        BrowserFragment a = open("https://a.test/");
        // The plus button asks for an address in a dialog; findInput digs the EditText out of the
        // dialog's view tree.
        a.rootView.findViewById(R.id.acc12_plusWindow).performClick();
        AlertDialog dialog = (AlertDialog) AppHost.latestDialog();
        findInput(dialog.getWindow().getDecorView()).setText("b.test");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        BrowserFragment b = bm.currentWindow;
        assertEquals("https://b.test", web(b).getLastLoadedUrl());
        // Both windows show the shared count, so opening the second one updates the first one's
        // button too.
        assertEquals("Windows[2]", a.windowsButton.getText().toString());
        assertEquals("Windows[2]", b.windowsButton.getText().toString());

        b.windowsButton.performClick(); // the popup lists the windows
        // Picking row 0 of the windows list makes a current and hides b without closing it.
        bm.windowsView.performItemClick(null, 0, 0);
        assertSame(a, bm.currentWindow);
        assertTrue(b.isHidden());

        // An image hit opens no popup, yet the long click is still reported as handled.
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "x.png"));
        assertTrue(a.onLongClick(a.webView));
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // A link hit offers Open in new window, and choosing it loads the link in a new current
        // window.
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://c.test/"));
        a.onLongClick(a.webView);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Open in new window", popup.getMenu().getItem(0).getTitle());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals("https://c.test/", web(bm.currentWindow).getLastLoadedUrl());

        // Closing the link's window makes b current, not a, even though a was current when that
        // window opened.
        bm.currentWindow.rootView.findViewById(R.id.acc12_closeWindow).performClick();
        assertSame(b, bm.currentWindow);
        b.rootView.findViewById(R.id.acc12_closeWindow).performClick();
        a.rootView.findViewById(R.id.acc12_closeWindow).performClick();
        // With every window closed there is no current window and the app's navigator is cleared.
        assertNull(bm.currentWindow);
        assertNull(MainApp.getInstance().getNavigator());
    }

    @Test
    public void backClosesFoundVideosThenGoesBackThenClosesTheWindowThenLeaves() {
        BrowserFragment w = open("https://a.test/");
        // The drawer opens without animation; the first back must close it before the browser sees
        // anything.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        Canvas canvas = new Canvas(Bitmap.createBitmap(9, 9,
                Bitmap.Config.ARGB_8888));
        // Closing animates, so a frame is drawn and the looper advanced 20 ms at a time; 40 rounds
        // give 800 ms, enough for the drawer to hide fully.
        for (int i = 0; i < 40; i++) {
            activity.getWindow().getDecorView().draw(canvas); // the drawer slides on each frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(activity.drawerLayout.isDrawerVisible(GravityCompat.START));
        // Back order from here: the found-videos panel, then WebView history, then the window
        // itself, then the activity.
        w.showFoundWindow();
        activity.onBackPressed();
        assertEquals(View.GONE, w.videosFoundWindow.getVisibility());
        web(w).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(w).getGoBackInvocations());
        // With no history, back closes the window; with no windows left, the next back finishes
        // the activity.
        web(w).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(bm.windows.isEmpty());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerHomeBrowserRateUsAndPrivacy() {
        BrowserFragment w = open("https://a.test/");
        // Drawer rows go by position: 0 hides the browser and clears the navigator, 1 shows the
        // window again and makes it the navigator.
        activity.onItemClick(null, null, 0, 0);
        assertTrue(w.isHidden());
        assertNull(MainApp.getInstance().getNavigator());
        activity.onItemClick(null, null, 1, 0);
        assertFalse(w.isHidden());
        assertSame(w, MainApp.getInstance().getNavigator());
        // Rows 5 and 6 each start a VIEW intent on the store URL; the loop takes both from the
        // started-activity queue in order.
        activity.onItemClick(null, null, 5, 0);
        activity.onItemClick(null, null, 6, 0);
        for (int i = 0; i < 2; i++) {
            Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + AppUtil.getStoreUrl(activity), view.getAction() + " " + view.getData());
        }
    }

    @Test
    public void adHostsGetTheEmptyResponseWhileTheBlockerIsOn() {
        BrowserFragment w = open("https://a.test/");
        WebViewClient client = web(w).getWebViewClient();
        // While the switch is on, ad hosts get a response with null data through both the String
        // and the request overloads. Other hosts get null, so the WebView loads them normally.
        assertNull(client.shouldInterceptRequest(w.webView, "https://ads.doubleclick.net/banner.js").getData());
        assertNull(client.shouldInterceptRequest(w.webView, request("https://pagead2.googlesyndication.com/ad")).getData());
        assertNull(client.shouldInterceptRequest(w.webView, "https://a.test/ad.js"));
        ((Switch) activity.findViewById(R.id.adBlockerSwitch)).setChecked(false);
        // With the switch off the same hosts are no longer intercepted; the client checks the
        // switch on every request.
        assertNull(client.shouldInterceptRequest(w.webView, "https://ads.doubleclick.net/banner.js"));
        assertNull(client.shouldInterceptRequest(w.webView, request("https://pagead2.googlesyndication.com/ad")));
    }

    /**
     * Minimal request that carries only a URL, for the overload taking a WebResourceRequest; the
     * other getters return fixed values.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return null; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Depth-first search for the first EditText in a view tree, or null if none. The loop only
     * walks a ViewGroup that is not itself an EditText, so a matching root is returned directly.
     */
    static EditText findInput(View view) {
        for (int i = 0; !(view instanceof EditText) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findInput(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof EditText ? (EditText) view : null;
    }
}

/*
 * Robolectric tests of MainActivity's History and Bookmarks panels and its home sites list.
 * Helpers open browser windows, bring up the bookmark dialog and tap panel rows. tap checks that
 * the panel's fragment is gone and returns the URL of the current window.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserFragment;
import com.AppHost;
import com.MainActivity;
import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        AppHost.serve();
        activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));
    }

    private ListView list() {
        // Pending main-looper work runs first so that the panel list is filled.
        AppHost.idle(0);
        return activity.findViewById(R.id.panel_items);
    }

    private String tap(ListView list, int row, String tag) {
        list.performItemClick(null, row, row);
        AppHost.idle(0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        return activity.getBrowserFragment().currentWindow.currentUrl;
    }

    private BrowserFragment open(String url) {
        activity.getBrowserFragment().newWindow(url);
        return activity.getBrowserFragment().currentWindow;
    }

    private AlertDialog bookmarkDialog() {
        open("http://site/").rootView.findViewById(R.id.acc12_bookmarkButton).performClick();
        return (AlertDialog) AppHost.latestDialog();
    }

    private void assertEmpty(int text) {
        // An empty panel has no rows and shows the given empty text.
        assertEquals(0, list().getCount());
        TextView empty = activity.findViewById(R.id.panel_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(text), empty.getText().toString());
    }

    @Test
    public void historyListsNewestFirstAndTapOpensPage() {
        for (String name : new String[]{"a", "b"}) {
            BrowserFragment w = open("http://" + name + "/");
            // Each page gets a title through its WebChromeClient before history is shown.
            shadowOf(w.webView).getWebChromeClient().onReceivedTitle(w.webView, name);
        }
        activity.showHistory();
        ListView list = list();
        assertEquals(2, list.getCount());
        // Newest first puts a, which was opened first, at row 1.
        assertEquals("http://a/", tap(list, 1, "History"));
    }

    @Test
    public void emptyPanelsShowEmptyText() {
        activity.showHistory();
        assertEmpty(R.string.panel_history_empty);
    }

    @Test
    public void savedBookmarkIsStoredListedAndOpens() throws Exception {
        AlertDialog dialog = bookmarkDialog();
        ((EditText) dialog.findViewById(R.id.panel_bookmark_title)).setText("Mine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // Bookmarks persist in the panel_bookmarks shared preferences file, checked here through
        // its raw XML.
        File file = new File(activity.getDataDir(), "shared_prefs/panel_bookmarks.xml");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Mine"));
        activity.showBookmarks();
        ListView list = list();
        assertEquals(1, list.getCount());
        // Each row is a map whose t entry holds the title.
        assertEquals("Mine", ((Map<?, ?>) list.getItemAtPosition(0)).get("t"));
        assertEquals("http://site/", tap(list, 0, "Bookmarks"));
    }

    @Test
    public void cancelledBookmarkIsNotSaved() {
        // Cancelling the dialog leaves nothing to list.
        bookmarkDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        activity.showBookmarks();
        assertEmpty(R.string.panel_bookmarks_empty);
    }

    @Test
    public void siteTapOpensWindow() throws Exception {
        RecyclerView sites = activity.findViewById(R.id.homeSites);
        // Laying out the RecyclerView creates its child views so that the first can be clicked.
        sites.layout(0, 0, 1000, 1000);
        sites.getChildAt(0).performClick();
        AppHost.idle(0);
        // The first home site opens the url entry from getVideoSites in the current window.
        assertEquals(activity.getVideoSites().getJSONObject(0).getString("url"),
                activity.getBrowserFragment().currentWindow.currentUrl);
    }
}

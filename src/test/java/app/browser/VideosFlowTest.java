/*
 * Follows videos found while browsing, from detection to download. A local TestHttp server plays
 * the site, and resource loads are fed to the window's WebViewClient. The test then checks the
 * found-videos list, its buttons, the DownloadQueue and the Downloads panel. open() launches the
 * activity, starts the server and opens its /page. load() feeds one resource, waits for the list
 * to settle, and flattens it to a string without the server base, so expectations do not depend on
 * the port.
 */
package app.browser;

import static app.download.TestHttp.await;
import static app.download.TestHttp.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.AppHost;
import com.MainActivity;
import com.download_feature.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.download.queue.DownloadQueue;
import free.all.video.downloader.videoder.playtube.videotube.v7.R;

@RunWith(RobolectricTestRunner.class)
public class VideosFlowTest {
    private MainActivity activity;
    private BrowserFragment w;
    private String b;

    @Before
    public void setUp() throws Exception {
        // Resets config overrides and keeps the app's stub server up before any launch.
        AppHost.serve();
    }

    /**
     * routes are TestHttp triples of path, content type and body. The activity is launched first
     * because w comes from its fragment.
     */
    private void open(String... routes) throws Exception {
        activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        b = serve(routes);
        activity.getBrowserFragment().newWindow(b + "/page");
        w = activity.getBrowserFragment().currentWindow;
    }

    /** The page loads url ($B: the server; null: none); returns the list once it holds found videos. */
    private String load(String url, int found) throws InterruptedException {
        // A null url only waits, which is used to read the list after a delete.
        if (url != null)
            shadowOf(w.webView).getWebViewClient().onLoadResource(w.webView, url.replace("$B", b));
        // Waits until the count matches and the found-videos HUD is hidden, so the row fields are
        // settled before reading.
        await(() -> w.videoListAdapter.getVideoCount() == found && w.videosFoundHud.getVisibility() == View.GONE);
        StringBuilder s = new StringBuilder();
        // Each row is size, type, link, name, page, chunked and website joined by spaces, and each
        // row ends in ';'.
        for (VideoListAdapter.VideoItem v : w.videoListAdapter.getVideos())
            s.append(String.join(" ", v.size, v.type, v.link, v.name, v.page, "" + v.chunked, v.website)).append(';');
        return s.toString().replace(b, "");
    }

    private void click(int row, int id) {
        RecyclerView list = w.videosFoundWindow.findViewById(R.id.acc12_videoList);
        // RecyclerView only creates its children during layout, so it is measured and laid out at
        // 800 by 800 before rows are looked up.
        list.measure(800, 800);
        list.layout(0, 0, 800, 800);
        list.getChildAt(row).findViewById(id).performClick();
    }

    /** Taps OK on the latest dialog; returns its message. */
    private String ok() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 10 ms idle lets work posted by the OK button run before the test goes on.
        AppHost.idle(10);
        return text;
    }

    /** The Downloads panel's rows. */
    private String panel() {
        ListView list = activity.findViewById(R.id.videos_downloadsList);
        StringBuilder s = new StringBuilder();
        // Each row shows through its item's toString.
        for (int i = 0; i < list.getCount(); i++)
            s.append(list.getItemAtPosition(i)).append(';');
        return s.toString();
    }

    @Test
    public void foundVideoDownloadsFromItsRowAndTheDownloadsPanelFollows() throws Exception {
        open("/v.mp4", "video/mp4", "0123456789", "/l.m3u8", "application/x-mpegurl", "#EXTM3U", "/page", "text/html", "<p>");
        // The embed URL on another host and the HTML page add nothing. The m3u8 playlist becomes
        // the first video and the mp4 the second.
        load("https://www.youtube.com/embed/v.mp4", 0);
        load("$B/page", 0);
        load("$B/l.m3u8", 1);
        // Rows keep the order they were found in. The playlist row has size 7, the length of
        // #EXTM3U, with type ts and chunked true; the mp4 row has size 10, from its 10-byte body.
        assertEquals("7 ts /l.m3u8 /page /page true 127.0.0.1;10 mp4 /v.mp4 /page /page false 127.0.0.1;", load("$B/v.mp4", 2));
        assertEquals("2", ((TextView) w.rootView.findViewById(R.id.acc12_videosFoundNum)).getText().toString());
        w.rootView.findViewById(R.id.acc12_btnViewList).performClick();
        assertEquals(View.VISIBLE, w.videosFoundWindow.getVisibility());
        // Rotating to landscape rebuilds the activity; the same window object, its page, the open
        // panel and both videos must survive.
        RuntimeEnvironment.setQualifiers("+land");
        AppHost.controller.configurationChange();
        assertSame(w, AppHost.controller.get().getBrowserFragment().currentWindow);
        assertEquals(b + "/page " + View.VISIBLE + " 2", shadowOf(w.webView).getLastLoadedUrl() + " "
                + w.videosFoundWindow.getVisibility() + " " + w.videoListAdapter.getVideoCount());
        // Row 1 is v.mp4; its download button asks for confirmation, then queues it and drops it
        // from the list.
        click(1, R.id.videos_download);
        assertEquals(activity.getString(R.string.process_laststep_dialog_text_safe), ok());
        assertEquals(b + "/v.mp4", DownloadQueue.load(activity).getTopVideo().link);
        assertEquals(1, w.videoListAdapter.getVideoCount());
        assertEquals("Downloading video in the background. Check the Downloads panel to see progress",
                ShadowToast.getTextOfLatestToast());
        activity.showDownloads();
        AppHost.idle(10);
        // A queued entry is named after its page with the type as extension: /page becomes
        // /page.mp4.
        assertEquals("Queued: " + b + "/page.mp4;", panel());
        // These static fields fake an active download; the panel shows them after a second of
        // looper time.
        DownloadManager.current = "v.mp4";
        DownloadManager.currentLink = b + "/v.mp4";
        DownloadManager.percent = 60;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Downloading v.mp4: 60% · 0 B;", panel());
        // The service start the download issued is run for real. Once it stops, the saved name has
        // runs of ':' and '/' replaced by '_', and 10 B matches the body.
        Robolectric.buildService(DownloadManager.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        await(() -> !DownloadManager.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Saved: " + b.replaceAll("[:/]+", "_") + "_page.mp4 (10 B);", panel());
    }

    @Test
    public void queueTakesTheCheckedVideosAndDeleteRemovesThem() throws Exception {
        open("/a.mp4", "video/mp4", "a", "/b.mp4", "video/mp4", "b", "/c.mp4", "video/mp4", "c");
        load("$B/a.mp4", 1);
        load("$B/b.mp4", 2);
        load("$B/c.mp4", 3);
        // Queueing with nothing checked only shows the empty-queue message.
        w.queueButton.performClick();
        assertEquals(activity.getString(R.string.acc12_browser_queued_empty), ok());
        click(1, R.id.videos_check);
        w.queueButton.performClick();
        ok();
        assertEquals(b + "/b.mp4", DownloadQueue.load(activity).getTopVideo().link);
        // Queueing took b out of the list, so row 1 is now c; checking and deleting it leaves only
        // a.
        click(1, R.id.videos_check);
        w.deleteButton.performClick();
        assertEquals("1 mp4 /a.mp4 /page /page false 127.0.0.1;", load(null, 1));
        w.foundVideosClose.performClick();
        assertEquals(View.GONE, w.videosFoundWindow.getVisibility());
    }

    /**
     * Builds one format entry in single quotes, turned into double quotes by the caller. audio
     * adds audioSampleRate, and url points at $B/itag.
     */
    private static String yt(int itag, int height, String ext, boolean audio) {
        return "{'itag':" + itag + ",'height':" + height + ",'mimeType':'video/" + ext + "; codecs=\\'x\\'','bitrate':99000,"
                + (audio ? "'audioSampleRate':'44100'," : "") + "'url':'$B/" + itag + "'},";
    }

    @Test
    public void youTubeFormatsWithAudioFillTheListFrom360pUp() throws Exception {
        // Set before open because they reach the app through the remote config served at launch.
        AppHost.config.put("smEnabled", 0);
        AppHost.config.put("ytEnabled", 1);
        open("/youtube.com/watch", "text/html", ("ytInitialPlayerResponse = {'streamingData':{'formats':[" + yt(18, 360, "mp4", true)
                + yt(17, 144, "3gpp", true) + yt(22, 720, "mp4", true) + yt(43, 360, "webm", true) + "{}],'adaptiveFormats':["
                + yt(137, 1080, "mp4", false) + "{}]}};").replace('\'', '"'), "/18", "video/mp4", "360", "/22", "video/mp4", "720p!",
                "/43", "video/webm", "webm");
        // The 144p 3gpp and the audio-less 1080p formats are dropped, leaving 720p mp4, then 360p
        // webm, then 360p mp4. Sizes come from the bodies (720p! is 5 bytes, webm 4, 360 3), and
        // names carry the height in brackets.
        assertEquals("5 mp4 /22 [720p] /page /22 false /22;4 webm /43 [360p] /page /43 false /43;3 mp4 /18 [360p] /page /18 false /18;",
                load("$B/youtube.com/watch?v=a", 3));
    }
}

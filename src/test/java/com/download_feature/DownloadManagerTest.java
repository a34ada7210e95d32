/*
 * Runs the DownloadManager service against TestHttp servers and checks the saved file, the queue
 * and the next start. download() puts link ahead of a dummy N in the saved queue, runs one start
 * command and waits for the service to stop. After success or failure alike, only N must remain,
 * and a service start carrying N's link must follow.
 */
package com.download_feature;

import static app.download.TestHttp.await;
import static app.download.TestHttp.serve;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.download.queue.DownloadQueue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Queues link then N, runs the service for link: N is left and started. */
    private void download(String link, boolean chunked) throws Exception {
        DownloadQueue q = DownloadQueue.load(app);
        q.add("0", "mp4", "N", "Next", null, false, null);
        // link goes on top, so N is what is left and started after it.
        q.insertToTop("0", "ts", link, "My: clip", null, chunked, null);
        q.save(app);
        Robolectric.buildService(DownloadManager.class, new Intent().putExtra("link", link)
                .putExtra("name", "My: clip").putExtra("type", "ts").putExtra("chunked", chunked))
                .create().startCommand(0, 1);
        await(() -> !DownloadManager.isRunning());
        assertEquals("[N]", DownloadQueue.load(app).getVideos().stream().map(v -> v.link).toList().toString());
        assertEquals("N", shadowOf(app).getNextStartedService().getStringExtra("link"));
    }

    @Test
    public void hlsSegmentsOfTheBestVariantAreSavedInOrder() throws Exception {
        // The master lists two variants, and the BANDWIDTH=900 one is used. Its segments resolve
        // against its own folder (a.ts becomes /hi/a.ts) or the root (/b.ts), and they are joined
        // in playlist order.
        String m = "application/x-mpegurl", b = serve("/m.m3u8", m,
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=900\nhi/i.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=100\nlow.m3u8",
                "/hi/i.m3u8", m, "#EXTM3U\n#EXTINF:4,\na.ts\n#EXTINF:4,\n/b.ts\n#EXT-X-ENDLIST",
                "/hi/a.ts", "video/mp2t", "AAA", "/b.ts", "video/mp2t", "BBB");
        download(b + "/m.m3u8", true);
        // The name My: clip is saved with ':' turned into '_' and the type as the extension.
        File f = new File(DownloadManager.folder(app), "My_ clip.ts");
        assertEquals("AAABBB", new String(Files.readAllBytes(f.toPath())));
    }

    @Test
    public void aFailedDownloadIsReportedAndTheQueueGoesOn() throws Exception {
        // serve() with no routes answers 404 for every path.
        download(serve() + "/gone.mp4", false);
        assertEquals("Download failed: My_ clip", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no file in the folder.
        assertEquals("[]", Arrays.toString(DownloadManager.folder(app).list()));
    }
}

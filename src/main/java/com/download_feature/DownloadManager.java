/*
 * Runs one download at a time on a worker thread and chains through the DownloadQueue. startNext
 * passes the top queued video as intent extras, and onStartCommand resets the shared progress
 * fields and starts a worker. run writes into a temporary .part file, renames it to a free name,
 * and then, on the main thread, drops the link from the queue and starts the next. A worker keeps
 * going only while the static thread field still refers to it, so clearing or replacing that field
 * stops it.
 */
package com.download_feature;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.DownloadVideo;
import app.download.queue.DownloadQueue;

/**
 * Downloads the extras' link (chunked: the segments of an HLS playlist, in order) into
 * {@link #folder}, then drops it from the DownloadQueue and starts the next queued video.
 */
public class DownloadManager extends Service {
    /** The running download, for the Downloads panel: its file name, bytes so far, percent (-1 unknown). */
    public static volatile String current, currentLink;
    public static volatile long bytes;
    public static volatile int percent;
    private static volatile Thread thread;

    public static File folder(Context c) {
        File d = new File(c.getFilesDir(), "downloads");
        d.mkdirs();
        return d;
    }

    public static boolean isRunning() {
        return thread != null;
    }

    /** Stops the running download; its video stays queued. */
    public static void stopThread() {
        // At its next check the worker finds it is no longer current, deletes its part file and
        // returns without touching the queue.
        thread = null;
        current = null;
    }

    /** Starts the service for the top queued video; false when the queue is empty. */
    public static boolean startNext(Context c) {
        DownloadVideo v = DownloadQueue.load(c).getTopVideo();
        if (v == null)
            return false;
        c.startService(new Intent(c, DownloadManager.class).putExtra("link", v.link)
                .putExtra("name", v.name).putExtra("type", v.type).putExtra("size", v.size)
                .putExtra("page", v.page).putExtra("chunked", v.chunked).putExtra("website", v.website));
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a link, such as a restart with a null intent, does nothing.
        if (intent == null || intent.getStringExtra("link") == null)
            return START_NOT_STICKY;
        final String link = intent.getStringExtra("link");
        final String type = String.valueOf(intent.getStringExtra("type"));
        // Each run of characters other than letters, marks, digits, underscore, space, dot, comma,
        // parentheses, brackets and hyphen becomes one underscore, so a/b:c becomes a_b_c.
        String n = String.valueOf(intent.getStringExtra("name")).replaceAll("[^\\p{L}\\p{M}\\p{N}_ .,()\\[\\]-]+", "_");
        final String name = n.substring(0, Math.min(n.length(), 80)).trim();
        final boolean chunked = intent.getBooleanExtra("chunked", false);
        bytes = 0;
        percent = -1;
        current = name + "." + type;
        currentLink = link;
        Thread t = new Thread(() -> run(link, name.isEmpty() ? "video" : name, type, chunked));
        // Replacing thread before the start means any earlier worker stops at its next check and
        // leaves its video queued.
        thread = t;
        t.start();
        return START_NOT_STICKY;
    }

    private void run(final String link, final String name, String type, boolean chunked) {
        final Thread me = Thread.currentThread();
        File dir = folder(this), part = null;
        String error = null;
        try {
            part = File.createTempFile("video", ".part", dir);
            try (OutputStream out = new FileOutputStream(part)) {
                List<URL> parts = new ArrayList<>();
                if (chunked)
                    playlist(new URL(link), parts);
                else
                    parts.add(new URL(link));
                for (int i = 0; i < parts.size() && thread == me; i++) {
                    copy(parts.get(i), out, me, !chunked);
                    if (chunked)
                        percent = (i + 1) * 100 / parts.size();
                }
            }
            File f = new File(dir, name + "." + type);
            // Picks the first free name: clip.mp4, then clip (2).mp4, then clip (3).mp4, and so
            // on.
            for (int n = 2; f.exists(); n++)
                f = new File(dir, name + " (" + n + ")." + type);
            if (thread == me && !part.renameTo(f))
                error = "cannot save " + f;
        } catch (Exception e) {
            error = e.toString();
        }
        if (part != null && (thread != me || error != null))
            part.delete();
        // A stopped worker returns here, so its link stays in the queue.
        if (thread != me)
            return;
        final String failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                Log.w("DownloadManager", link + ": " + failure);
                Toast.makeText(this, "Download failed: " + name, Toast.LENGTH_LONG).show();
            }
            DownloadQueue q = DownloadQueue.load(this);
            // The link is removed after a failure too, so a failing video does not hold up the
            // queue.
            q.remove(link);
            q.save(this);
            // Checked again on the main thread, because a stop can come after the post.
            if (thread == me) {
                stopThread();
                if (!startNext(this))
                    stopSelf();
            }
        });
    }

    private static HttpURLConnection connect(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        // getResponseCode sends the request; any 4xx or 5xx status becomes an IOException that
        // fails the whole download.
        if (c.getResponseCode() >= 400)
            throw new IOException("HTTP " + c.getResponseCode() + " " + url);
        return c;
    }

    private static void copy(URL url, OutputStream out, Thread me, boolean single) throws IOException {
        HttpURLConnection c = connect(url);
        // Only a single file uses Content-Length for percent; segments pass -1, and run sets
        // percent for them instead.
        long total = single ? c.getContentLengthLong() : -1;
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[16384];
            // read returns -1 at the end of the stream; the thread check can end a file
            // mid-stream.
            for (int n; thread == me && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                bytes += n;
                if (total > 0)
                    percent = (int) (bytes * 100 / total);
            }
        }
    }

    /** Adds the segment addresses of an HLS playlist (of its best variant, for a master playlist). */
    private static void playlist(URL url, List<URL> parts) throws IOException {
        URL best = null;
        // bandwidth is the best value seen so far; bw holds the value from the last STREAM-INF
        // tag, or -1 when the next address is a plain segment.
        long bandwidth = -1, bw = -1;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(connect(url).getInputStream(), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    Matcher m = Pattern.compile("BANDWIDTH=(\\d+)").matcher(line);
                    // A tag without BANDWIDTH counts as 0, which is still above the initial -1, so
                    // such a variant can be chosen.
                    bw = m.find() ? Long.parseLong(m.group(1)) : 0;
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    if (bw > bandwidth) {
                        // Addresses are resolved against the playlist URL. With variants at 800000
                        // and 1500000 the second wins; on a tie the first is kept.
                        best = new URL(url, line);
                        bandwidth = bw;
                    } else if (bw < 0)
                        parts.add(new URL(url, line));
                    bw = -1;
                }
            }
        }
        if (best != null)
            playlist(best, parts);
    }
}

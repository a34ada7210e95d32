// Stands in for the YouTube extraction library's YtExtractor (youtube.extractor.core, not served): reads a watch page's stream formats.
package youtube.extractor.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the watch page on a background thread and reads the streams from its player JSON
 * ("ytInitialPlayerResponse = {...};", streamingData.formats and adaptiveFormats). Streams that
 * carry no plain url (a signature cipher) are left out.
 */
public abstract class YtExtractor {
    public YtExtractor(Context context) {
    }

    /** On the main thread; both null when the page could not be read. Keyed by itag. */
    public abstract void onExtractionComplete(SparseArray<StreamFile> files, VideoInfo info);

    /** The two flags of the library (DASH manifest, webm) are accepted and ignored. */
    public void extract(final String url, boolean parseDash, boolean includeWebm) {
        new Thread(() -> {
            SparseArray<StreamFile> files = null;
            VideoInfo info = null;
            try {
                String page = read(url);
                Matcher m = Pattern.compile("ytInitialPlayerResponse\\s*=\\s*\\{").matcher(page);
                m.find();
                JSONObject player = (JSONObject) new JSONTokener(page.substring(m.end() - 1)).nextValue();
                JSONObject details = player.optJSONObject("videoDetails");
                JSONObject data = player.getJSONObject("streamingData");
                files = new SparseArray<>();
                for (String key : new String[] {"formats", "adaptiveFormats"}) {
                    JSONArray a = data.optJSONArray(key);
                    for (int j = 0; a != null && j < a.length(); j++)
                        add(files, a.getJSONObject(j));
                }
                info = new VideoInfo(details == null ? null : details.optString("videoId"),
                        details == null ? null : details.optString("title"));
            } catch (Exception e) {
                files = null;
            }
            final SparseArray<StreamFile> result = files;
            final VideoInfo meta = info;
            new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(result, meta));
        }).start();
    }

    private static void add(SparseArray<StreamFile> files, JSONObject f) {
        String link = f.optString("url", null);
        if (link == null)
            return;
        String mime = f.optString("mimeType");
        String ext = mime.replaceAll("^[^/]*/|[;\\s].*$", "");
        if (mime.startsWith("audio/mp4"))
            ext = "m4a";
        int audio = f.has("audioSampleRate") ? f.optInt("bitrate", f.optInt("averageBitrate")) / 1000 : -1;
        int itag = f.optInt("itag");
        files.put(itag, new StreamFile(new Format(itag, ext, f.optInt("height", -1), audio), link));
    }

    private static String read(String url) throws Exception {
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setRequestProperty("Accept-Language", "en");
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}

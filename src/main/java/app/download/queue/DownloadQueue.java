package app.download.queue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadVideo;

/** The videos waiting to be downloaded, top first; kept as JSON in SharedPreferences. */
public class DownloadQueue {
    private final List<DownloadVideo> videos = new ArrayList<>();

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("videos_queue", Context.MODE_PRIVATE);
    }

    public static DownloadQueue load(Context c) {
        DownloadQueue q = new DownloadQueue();
        try {
            JSONArray a = new JSONArray(prefs(c).getString("queue", "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                q.add(o.optString("size", null), o.optString("type", null), o.optString("link", null),
                        o.optString("name", null), o.optString("page", null), o.optBoolean("chunked"),
                        o.optString("website", null));
            }
        } catch (JSONException ignored) {
        }
        return q;
    }

    public void save(Context c) {
        JSONArray a = new JSONArray();
        try {
            for (DownloadVideo v : videos)
                a.put(new JSONObject().put("size", v.size).put("type", v.type).put("link", v.link)
                        .put("name", v.name).put("page", v.page).put("chunked", v.chunked)
                        .put("website", v.website));
        } catch (JSONException ignored) {
        }
        prefs(c).edit().putString("queue", a.toString()).commit();
    }

    /** Puts the video first (moving it there if its link is queued already). */
    public void insertToTop(String size, String type, String link, String name, String page,
            boolean chunked, String website) {
        remove(link);
        add(size, type, link, name, page, chunked, website);
        videos.add(0, videos.remove(videos.size() - 1));
    }

    /** Appends the video unless its link is queued already. */
    public void add(String size, String type, String link, String name, String page,
            boolean chunked, String website) {
        if (DownloadVideo.indexOf(videos, link) >= 0)
            return;
        DownloadVideo v = new DownloadVideo();
        v.set(size, type, link, name, page, chunked, website);
        videos.add(v);
    }

    public void remove(String link) {
        int i = DownloadVideo.indexOf(videos, link);
        if (i >= 0)
            videos.remove(i);
    }

    public DownloadVideo getTopVideo() {
        return videos.isEmpty() ? null : videos.get(0);
    }

    public List<DownloadVideo> getVideos() {
        return videos;
    }
}

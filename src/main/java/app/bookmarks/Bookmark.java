package app.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A saved page. Title and address are stored in SharedPreferences as JSON. */
public class Bookmark {
    public Bitmap icon;
    public String title;
    public String url;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("panel_bookmarks", Context.MODE_PRIVATE);
    }

    private static JSONArray stored(Context context) {
        try {
            return new JSONArray(prefs(context).getString("list", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The bookmarks, newest first. */
    static List<Bookmark> load(Context context) {
        List<Bookmark> list = new ArrayList<>();
        JSONArray array = stored(context);
        for (int i = array.length() - 1; i >= 0; i--) {
            JSONObject o = array.optJSONObject(i);
            Bookmark b = new Bookmark();
            b.title = o.optString("title");
            b.url = o.optString("url");
            list.add(b);
        }
        return list;
    }

    /** Adds this bookmark to the stored list. */
    void save(Context context) {
        JSONArray array = stored(context);
        try {
            array.put(new JSONObject().put("title", title).put("url", url));
        } catch (JSONException e) {
            return;
        }
        prefs(context).edit().putString("list", array.toString()).commit();
    }
}

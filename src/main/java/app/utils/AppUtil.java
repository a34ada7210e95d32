/*
 * Static helpers with no in-memory state: store links, layering of localized message JSON, the
 * start-up server call, a one-time help flag kept in the private settings preferences, and checks
 * for cross-promoted packages and promo codes.
 */
package app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtil {
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static String getStoreUrl(Context context) {
        return STORE_URL + context.getPackageName();
    }

    /**
     * The English messages with the local ones laid over them
     */
    public static JSONObject merge(JSONObject en, JSONObject local) throws JSONException {
        // Copying through toString leaves en untouched; local's keys then replace same-named
        // top-level keys, so en {a:A,b:B} with local {b:X} gives {a:A,b:X}, and a nested object is
        // replaced whole, not merged.
        JSONObject merged = new JSONObject(en.toString());
        for (Iterator<String> keys = local.keys(); keys.hasNext(); ) {
            String key = keys.next();
            merged.put(key, local.get(key));
        }
        return merged;
    }

    /**
     * The start-up request to the app's server
     */
    public static Call createCall(Context context) {
        // Only builds the call; the caller must execute or enqueue it. Each call makes a new
        // OkHttpClient.
        return new OkHttpClient().newCall(new Request.Builder().url(context.getString(R.string.app_server_url)).build());
    }

    public static String getTimestamp(Context context) {
        // The current time in the default locale's date-time format; the context is not read.
        return DateFormat.getDateTimeInstance().format(new Date());
    }

    public static boolean isHelpShown(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("helpShown", false);
    }

    public static void setHelpShown(Context context) {
        // apply writes asynchronously; isHelpShown reads the same file and key and defaults to
        // false.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("helpShown", true).apply();
    }

    /**
     * The package to promote, or null when none is set or it is installed already
     */
    public static String resolveCrossPromotion(String pkg, PackageManager pm) {
        // For example, null, empty or an installed package gives null, while a package that is not
        // installed is returned unchanged.
        return pkg == null || pkg.isEmpty() || isAppInstalled(pkg, pm) ? null : pkg;
    }

    public static boolean isAppInstalled(String pkg, PackageManager pm) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPromoCode(String promoKey) {
        return promoKey == null ? "" : promoKey.trim();
    }
}

/*
 * Reads Remote Config values with fallbacks, and asks the app's server asynchronously for its
 * test-ads flag by wrapping OkHttp's callback in a Play services Task.
 */
package app.utils;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ConfigHelper {
    /**
     * The remote value, or the default when the key is absent
     */
    public static Long getLong(FirebaseRemoteConfig config, String key, Long defaultValue) {
        // getKeysByPrefix also returns longer keys, so contains checks for the exact key: with
        // only ctrMax set, asking for ctr gives the default.
        return config.getKeysByPrefix(key).contains(key) ? Long.valueOf(config.getLong(key)) : defaultValue;
    }

    /**
     * The remote value, or the default when the key is absent or empty
     */
    public static String getString(FirebaseRemoteConfig config, String key, String defaultValue) {
        String value = config.getString(key);
        // An absent key reads as an empty string, so both cases take the default.
        return value.isEmpty() ? defaultValue : value;
    }

    /**
     * Asks the app's server whether test ads are to be used. The task always completes: with the
     * server's answer, or with the given fallback when the request fails.
     */
    public static Task<Boolean> fetchAds(Context context, final boolean fallback) {
        final TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        Request request = new Request.Builder().url(context.getString(R.string.ads_check_url)).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.setResult(fallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's callback thread. The trimmed body is true only for true in any
                // letter case, so TRUE gives true and yes gives false; a non-2xx status gives the
                // fallback.
                result.setResult(response.isSuccessful() ? Boolean.parseBoolean(response.body().string().trim()) : fallback);
            }
        });
        return result.getTask();
    }
}

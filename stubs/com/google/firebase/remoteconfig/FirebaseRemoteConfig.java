// Stand-in for Firebase Remote Config, client and server (its server can't be reached here): fetchAndActivate
// fetches the template, a JSON object of key -> value, from the app's stub server at the string resource
// remote_config_url and holds its values. A failed fetch activates nothing and fails the task, as the real one does.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    /**
     * In this stub, getInstance needs no initialized FirebaseApp, unlike Firebase, whose
     * getInstance throws IllegalStateException when the default FirebaseApp is missing.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // Nothing is cached here: every fetchAndActivate goes to the server whatever the interval
    }

    public Task<Boolean> fetchAndActivate() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        final String url = context.getString(context.getResources()
                .getIdentifier("remote_config_url", "string", context.getPackageName()));
        return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("Remote config fetch failed: HTTP " + response.code());
                }
                JSONObject template = new JSONObject(response.body().string());
                Map<String, String> fetched = new HashMap<>();
                for (Iterator<String> keys = template.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, String.valueOf(template.get(key)));
                }
                synchronized (values) {
                    boolean changed = !fetched.equals(values);
                    values.clear();
                    values.putAll(fetched);
                    return changed;
                }
            }
        });
    }

    public String getString(String key) {
        synchronized (values) {
            String value = values.get(key);
            return value == null ? "" : value;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        synchronized (values) {
            for (String key : values.keySet()) {
                if (key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }
}

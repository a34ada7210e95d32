/*
 * Holds one stub server and the current activity controller as static state shared by every test.
 * serve() clears per-test overrides and starts the server once, on the port from the app's server
 * URL resource, answering from files under stubs/server. remote-config.json gets config entries
 * laid over it, and ads-check.json is answered with adsCheck. launch() builds MainActivity and
 * pumps the looper until home or a dialog appears. stop() takes the server down for offline cases.
 */
package com;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpServer;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.*;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: serves stubs/server on the port the app's settings name, with remote config values
 * laid over the template, and launches MainActivity to its home screen.
 */
public final class AppHost {
    /** Remote config values laid over stubs/server/remote-config.json; serve() resets them */
    public static final Map<String, Object> config = new HashMap<>();
    /**
     * Body sent for ads-check.json; serve resets it.
     */
    public static String adsCheck = "false";
    /**
     * Controller of the latest launch; tests use it for configuration changes.
     */
    public static ActivityController<MainActivity> controller;
    private static HttpServer server;

    public static synchronized void serve() throws IOException {
        config.clear();
        adsCheck = "false";
        // Overrides are reset on every call, but the fixed port means the server is only created
        // once until stop.
        if (server != null) {
            return;
        }
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.app_server_url));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/server", exchange.getRequestURI().getPath());
            // A path with no file behind it answers 404.
            byte[] body = Files.exists(file) ? Files.readAllBytes(file) : null;
            try {
                // A missing template leaves body null and fails here, surfacing as the IOException
                // below.
                if (file.endsWith("remote-config.json")) {
                    JSONObject template = new JSONObject(new String(body, "UTF-8"));
                    for (Map.Entry<String, Object> e : config.entrySet()) {
                        template.put(e.getKey(), e.getValue());
                    }
                    body = template.toString().getBytes("UTF-8");
                } else if (file.endsWith("ads-check.json")) {
                    body = adsCheck.getBytes("UTF-8");
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper until the home screen or a dialog shows, at most 30 s */
    public static MainActivity launch(Intent intent) {
        // The host's part: a device starts the manifest's content providers, Robolectric does not
        FirebaseApp.clearInstancesForTest();
        // Dialogs from earlier launches are forgotten, so the loop below only sees this launch's
        // dialogs.
        ShadowDialog.reset();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MainActivity activity = (controller = Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
        // 600 rounds of at least 50 ms each give the 30 s bound.
        for (int i = 0; i < 600 && activity.findViewById(R.id.homeSites) == null
                && ShadowDialog.getLatestDialog() == null; i++) {
            idle(50);
        }
        // One more idle lets work posted alongside the home screen finish.
        idle(50);
        return activity;
    }

    public static void idle(long millis) {
        // Idle, real sleep, idle: the second idle runs work that background threads posted during
        // the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}

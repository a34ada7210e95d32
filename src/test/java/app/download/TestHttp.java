/*
 * Helpers for browser and download tests: a throwaway local HTTP server built from route triples,
 * and a bounded wait that keeps pumping the Robolectric main looper.
 */
package app.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

public final class TestHttp {
    /** Serves (path, type, body) triples, other paths 404 ($B in a body: the base address); returns the base. */
    public static String serve(String... routes) throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] body = null;
            // Routes are scanned three at a time, and a later duplicate path overrides an earlier
            // one.
            for (int i = 0; i < routes.length; i += 3)
                if (routes[i].equals(ex.getRequestURI().getPath())) {
                    ex.getResponseHeaders().set("Content-Type", routes[i + 1]);
                    body = routes[i + 2].replace("$B", "http://127.0.0.1:" + s.getAddress().getPort()).getBytes("UTF-8");
                }
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                ex.getResponseBody().write(body);
            ex.close();
        });
        s.start();
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s bound. A timeout raises nothing, so the caller's
        // assertions report it. The final idle runs whatever the last check left posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

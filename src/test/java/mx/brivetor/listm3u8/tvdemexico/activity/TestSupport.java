/*
 * Gives the screen tests shared helpers: configuration JSON, a local HTTP server for each test,
 * file loading, and waitFor. waitFor keeps running Robolectric's paused main looper while real
 * threads, such as the server and the task executors, do their work. The tests put paths into
 * LocalServer.files and build URLs with url(). They then call waitFor until the screen reacts.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import mx.brivetor.listm3u8.tvdemexico.R;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Shared pieces of the screen tests: a configuration, a server on 127.0.0.1 and waiting. */
final class TestSupport {

    /** Names all four ad networks, so every ad path runs through the stand-ins. */
    static final String CONFIG_JSON = config("", "");

    static String config(String crossPackage, String crossImage) {
        return "{\"urlHelp\":\"help.html\",\"facebookBanner\":\"fb-banner\",\"facebookInterstitial\":\"fb-interstitial\","
                + "\"admobBanner\":\"admob-banner\",\"admobInterstitial\":\"admob-interstitial\",\"appnext\":\"appnext-id\","
                + "\"startapp\":\"startapp-id\",\"crossImage\":\"" + crossImage + "\",\"crossTitle\":\"Otra app\",\"crossSubtitle\":\"Pruébala\","
                + "\"crossPackage\":\"" + crossPackage + "\"}";
    }

    /** A server on 127.0.0.1 for one test: the body put for each path, 404 for any other. */
    static final class LocalServer extends ExternalResource {
        /**
         * A ConcurrentHashMap is used because the test thread writes paths while the server's
         * handler thread reads them.
         */
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        private HttpServer server;

        @Override
        protected void before() throws IOException {
            // Port 0 lets the system pick a free port, and a backlog of 0 takes the default; url()
            // reads back the port actually bound.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = files.get(exchange.getRequestURI().getPath());
                // A length of -1 sends no body, which is used for the 404 case; a 200 declares the
                // exact byte count it will write.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                // The exchange is closed on both branches, so a 404 response also ends cleanly.
                exchange.close();
            });
            server.start();
        }

        @Override
        protected void after() {
            // A delay of 0 stops the server at once, without waiting for exchanges still open.
            server.stop(0);
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }
    }

    /** A file of src/test/resources, such as the test media. */
    static byte[] resource(String name) throws IOException {
        // The leading slash makes the name start at the classpath root; a missing file gives a
        // null stream, so readAllBytes fails with a NullPointerException.
        try (InputStream in = TestSupport.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        }
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** MainActivity's intent as StartActivity makes it. */
    static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("configuracion", CONFIG_JSON);
    }

    static void autoUpdateOff() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the setting synchronously, so it is stored before a screen built
        // afterwards reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_auto_update), false).commit();
    }

    /** Runs the main looper, and lets background threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // The condition is checked before any wait, so a condition that already holds returns at
        // once; otherwise the test fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves Robolectric's clock forward 100 ms and runs the main-looper work that
            // falls due; the real sleep then gives background threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks a toolbar's navigation (back arrow) button. */
    static void clickNavigation(ViewGroup toolbar) {
        // The first ImageButton child found is taken as the navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /**
     * Only static helpers are offered, so no instance is ever made.
     */
    private TestSupport() {
    }
}

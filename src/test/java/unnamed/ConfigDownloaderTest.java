/*
 * Drives ConfigDownloader against a local HTTP server and records each callback as text, checking
 * that each one arrives on the main looper. Each download first stores an updateUrl in the updated
 * config file through ConfigLoaderTest.save, then pumps the main looper until onStart and one more
 * callback have arrived. Response bodies reach onResult whatever the status code, and a refused
 * connection reaches onError. In these cases a toast appears only for the non-silent failure.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigDownloaderTest implements ConfigDownloader.Callback {

    private final List<String> calls = new ArrayList<>();

    private void add(String call) {
        // Fails the test if a callback runs off the main thread, so the downloader must hand its
        // results back to the main looper.
        assertTrue(Looper.getMainLooper().isCurrentThread());
        calls.add(call);
    }

    public void onStart() {
        add("start");
    }

    public void onError(String message) {
        add("error " + message);
    }

    public void onResult(String response) {
        add("result " + response);
    }

    // returns the callback that followed onStart
    private String download(String url, boolean silent) throws Exception {
        // A null url skips the save, so the download runs with whatever config files already
        // exist.
        if (url != null) {
            ConfigLoaderTest.save(ConfigLoaderTest.UPDATED, new JSONObject().put("updateUrl", url), 1000L);
        }
        calls.clear();
        new ConfigDownloader(RuntimeEnvironment.getApplication(), silent, this);
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds in all, give the
        // background request time to finish and its posted callbacks time to run; the loop stops
        // as soon as two calls are recorded.
        for (int i = 0; i < 500 && calls.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("start", calls.get(0));
        // Checks that onStart came first and that exactly one more callback followed within the
        // wait.
        assertEquals(2, calls.size());
        return calls.get(1);
    }

    @Test
    public void bodiesOfAConfigAndOfAnErrorPageReachOnResult() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /config gets a 200; every other path gets a 500 that still has a body, to show
            // that the body is passed on regardless of status.
            boolean found = exchange.getRequestURI().getPath().equals("/config");
            byte[] body = (found ? "new config" : "error page").getBytes();
            exchange.sendResponseHeaders(found ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals("result new config", download(base + "/config", true));
        assertEquals("result error page", download(base + "/missing", false));
        assertNull(ShadowToast.getLatestToast());

        server.stop(0); // the port is closed now: no server
        String error = download(base + "/config", false);
        // The message passed to onError must match the latest toast text, so a non-silent failure
        // shows the user the same message.
        assertEquals(error, "error " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUpdateUrlReachesOnErrorSilently() throws Exception {
        // With no updateUrl stored there is nothing to fetch, so onError follows onStart, and
        // silent mode keeps any toast away.
        assertTrue(download(null, true).startsWith("error "));
        assertNull(ShadowToast.getLatestToast());
    }
}

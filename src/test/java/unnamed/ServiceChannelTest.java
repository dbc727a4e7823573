/*
 * Robolectric tests for event uploads against a local HTTP server. Each request is gunzipped and
 * recorded in received as path, API key header and body. A request to /moved gets a 302 to /log,
 * and any other request gets status and a JSON wait hint of 250 ms. The store starts with two
 * alpha events and one beta event.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.DatabaseUtils;

import com.anedya.anedbook_mobile.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Clock;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceChannelTest {
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    private volatile int status = 200;
    private HttpServer server;
    private String base;
    private EventStore store;

    @Before
    public void serve() throws Exception {
        // Port 0 picks a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes());
            boolean moved = exchange.getRequestURI().getPath().equals("/moved");
            exchange.getResponseHeaders().add("Location", base + "/log");
            exchange.sendResponseHeaders(moved ? 302 : status, 0);
            exchange.getResponseBody().write(moved ? new byte[0] : "{\"nextRequestWaitMillis\": 250}".getBytes());
            exchange.close();
            received.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("X-Goog-Api-Key") + " " + body);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        store = new EventStore(RuntimeEnvironment.getApplication(), Clock.systemUTC());
        store.getDb().execSQL("INSERT INTO events VALUES ('alpha', 'a1'), ('alpha', 'a2'), ('beta', 'b1')");
    }

    @After
    public void stopServer() {
        server.stop(0);
        store.close();
    }

    private String next() throws Exception {
        // Waits up to five seconds and returns null if no request arrived.
        return received.poll(5, TimeUnit.SECONDS);
    }

    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(store.getDb(), table);
    }

    private void command(MainActivity activity, String method) throws Exception {
        Reply reply = new Reply();
        // Calls the activity's service channel and requires a TRUE reply.
        activity.channels.get("service").handleMethodCall(new MethodInvocation(method, null), reply);
        assertEquals(Boolean.TRUE, reply.value);
    }

    @Test
    public void startUploadsEachContextAndStopCancelsWhatIsScheduled() throws Exception {
        // The alpha batch must carry this dropped count of 4, and after the 200 responses both
        // tables must be empty.
        store.getDb().execSQL("INSERT INTO log_event_dropped VALUES ('alpha', 4)");
        Intent intent = new Intent().putExtra("endpoint", base + "/log").putExtra("apiKey", "key-1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        command(activity, "start");
        assertEquals("/log key-1 {\"context\":\"alpha\",\"events\":[\"a1\",\"a2\"],\"dropped\":{\"alpha\":4}}", next());
        assertEquals("/log key-1 {\"context\":\"beta\",\"events\":[\"b1\"],\"dropped\":{}}", next());
        // Gives the upload thread time to finish its transactions before the tables are checked.
        Thread.sleep(300);
        assertEquals(List.of(0L, 0L), List.of(rows("events"), rows("log_event_dropped")));
        assertTrue(DatabaseUtils.longForQuery(store.getDb(), "SELECT last_metrics_upload_ms FROM global_log_event_state", null) > 0);

        // With 503 the gamma upload is rescheduled, and stop must cancel that retry so no request
        // arrives within 1.5 seconds.
        status = 503;
        store.getDb().execSQL("INSERT INTO events VALUES ('gamma', 'g1')");
        command(activity, "start");
        next();
        Thread.sleep(100);
        command(activity, "stop");
        assertNull(received.poll(1500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void sendRequestOutcomesDriveTheUpload() throws Exception {
        // The unit posts to /moved, so its uploads go through the redirect.
        TransportUnit unit = new TransportUnit(store, base + "/moved", null, new CctBackend(1000, new CallbackDispatcher(0, new JsonEncoderConfig(false))));
        TaskDispatcher backend = new TaskDispatcher(0, unit.backend);
        unit.url = new URL(base + "/moved");
        unit.body = new LogBatch(new EventContext("alpha"), List.of(new Object()), Map.of());
        // An event the encoder cannot turn into the body yields code 400.
        assertEquals(400, backend.sendRequest(unit).code);
        unit.body = new LogBatch(new EventContext("alpha"), List.of("a1"), Map.of());
        assertEquals(new URL(base + "/log"), backend.sendRequest(unit).redirect);
        // The port is freed when the socket closes, so nothing listens there and the send's I/O
        // failure is reported as 500.
        try (ServerSocket closed = new ServerSocket(0)) {
            unit.url = new URL("http://127.0.0.1:" + closed.getLocalPort() + "/log");
        }
        assertEquals(500, backend.sendRequest(unit).code);
        next();

        // A 400 upload goes to /moved and then /log, deletes both alpha rows and records them as 2
        // dropped, which the following beta upload reports.
        status = 400;
        unit.upload(new EventContext("alpha"), 1);
        assertTrue(next().startsWith("/moved"));
        assertEquals("/log null {\"context\":\"alpha\",\"events\":[\"a1\",\"a2\"],\"dropped\":{}}", next());
        status = 200;
        unit.upload(new EventContext("beta"), 1);
        next();
        assertTrue(next().endsWith("\"dropped\":{\"alpha\":2}}"));
        // The 200 beta upload clears both tables.
        assertEquals(List.of(0L, 0L), List.of(rows("events"), rows("log_event_dropped")));

        unit.url = new URL(base + "/log");
        // waitMillis comes from the response JSON on success and is 0 for a 503.
        assertEquals(250, backend.sendRequest(unit).waitMillis);
        next();
        status = 503;
        assertEquals(0, backend.sendRequest(unit).waitMillis);
        store.getDb().execSQL("INSERT INTO events VALUES ('gamma', 'g1')");
        // A 503 keeps the gamma row and schedules attempt 2 after 400 ms; cancel at the end stops
        // it.
        unit.upload(new EventContext("gamma"), 1);
        next();
        next();
        assertTrue(next().contains("\"events\":[\"g1\"]"));
        unit.cancel();
    }
}

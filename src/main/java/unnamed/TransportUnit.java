/*
 * Uploads stored events one context at a time and retries failures with backoff. upload reads
 * every event row for a context and all dropped counts, sends them as a LogBatch and follows at
 * most one redirect. In one transaction it then deletes the sent rows on 200 or 400, counts a
 * rejected batch as dropped, and reschedules anything else. schedule and cancel share the
 * scheduled list under the object lock, and all runs use one single-thread executor.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TransportUnit extends StoreHolder {
    final String endpoint;
    final String apiKey;
    final CctBackend backend;
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    final List<ScheduledFuture<?>> scheduled = new ArrayList<>();
    URL url;
    LogBatch body;

    public TransportUnit(EventStore store, String endpoint, String apiKey, CctBackend backend) {
        super(store);
        this.endpoint = endpoint;
        this.apiKey = apiKey;
        this.backend = backend;
    }

    synchronized void schedule(EventContext context, int attempt, boolean force) {
        // The wait doubles per attempt: attempt 0 waits 100 ms, 1 waits 200 ms and 3 waits 800 ms,
        // while force skips it.
        long delay = force ? 0 : 100L << attempt;
        // The context and attempt travel in a ValuePair, and the future is kept so cancel can stop
        // it.
        scheduled.add(executor.schedule(new IndexedRunnable(this, 17, new ValuePair(context, attempt)), delay, TimeUnit.MILLISECONDS));
    }

    synchronized void cancel() {
        for (ScheduledFuture<?> future : scheduled) {
            // false lets a run already in progress finish.
            future.cancel(false);
        }
        scheduled.clear();
    }

    void upload(EventContext context, int attempt) {
        SQLiteDatabase db = store.getDb();
        List<Object> events = new ArrayList<>();
        // lastRow ends as the highest rowid read, so the later delete removes only rows in this
        // batch and keeps rows added during the request.
        long lastRow = 0;
        try (Cursor cursor = db.rawQuery("SELECT rowid, payload FROM events WHERE context = ? ORDER BY rowid", new String[] {context.name})) {
            while (cursor.moveToNext()) {
                lastRow = cursor.getLong(0);
                events.add(cursor.getString(1));
            }
        }
        Map<String, Long> dropped = new HashMap<>();
        // Dropped counts for every context are sent, not just those for this one.
        try (Cursor cursor = db.rawQuery("SELECT context, SUM(count) FROM log_event_dropped GROUP BY context", null)) {
            while (cursor.moveToNext()) {
                dropped.put(cursor.getString(0), cursor.getLong(1));
            }
        }
        body = new LogBatch(context, events, dropped);
        int code;
        try {
            // url and body are set on this unit before each send, since sendRequest is given the
            // unit itself.
            url = new URL(endpoint);
            HttpResponse response = new TaskDispatcher(0, backend).sendRequest(this);
            // Only one redirect is followed; if the second send also redirects, its code is used
            // as it is.
            if (response.redirect != null) {
                url = response.redirect;
                response = new TaskDispatcher(0, backend).sendRequest(this);
            }
            code = response.code;
        } catch (IOException e) {
            // A network failure counts as a server error, so the context is retried.
            code = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        // The row changes for one outcome commit together or not at all.
        db.beginTransaction();
        try {
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_BAD_REQUEST) {
                db.delete("events", "context = ? AND rowid <= ?", new String[] {context.name, String.valueOf(lastRow)});
            }
            if (code == HttpURLConnection.HTTP_OK) {
                new TaskDispatcher(22, this).runTask();
            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                // A rejected batch is discarded but counted: two rejected alpha events insert
                // (alpha, 2), which the next upload reports under dropped.
                db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?)", new Object[] {context.name, events.size()});
            } else {
                // Any other code, including the 500 set for an IOException, retries with the next,
                // longer delay.
                schedule(context, attempt + 1, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

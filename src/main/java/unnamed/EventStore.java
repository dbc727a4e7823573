/*
 * SQLite helper for events.db at schema version 1. It holds event payloads per context,
 * per-context dropped counts, and a single-row global state table whose upload timestamp starts at
 * 0. inTransaction runs a StoreQuery on the writable database in one transaction, committing only
 * when the query returns normally.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.time.Clock;

public final class EventStore extends SQLiteOpenHelper {
    final Clock clock;

    public EventStore(Context context, Clock clock) {
        super(context, "events.db", null, 1);
        this.clock = clock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (context TEXT, payload TEXT)");
        db.execSQL("CREATE TABLE log_event_dropped (context TEXT, count INTEGER)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        // Seeds the single state row so later reads and updates always find it.
        db.execSQL("INSERT INTO global_log_event_state VALUES (0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade fails: raising the version passed to super without changing this method
        // makes opening the database throw.
        throw new IllegalStateException("version " + newVersion);
    }

    SQLiteDatabase getDb() {
        // The first call creates the database file and runs onCreate.
        return getWritableDatabase();
    }

    Object inTransaction(StoreQuery query) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            Object result = query.run(db);
            // Skipped when run throws, so endTransaction rolls back every change made by the
            // query.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}

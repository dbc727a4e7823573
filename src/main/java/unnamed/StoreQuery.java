/*
 * Lists each distinct context in the events table as an EventContext. The cursor is closed by
 * try-with-resources, an empty table gives an empty list, and the kind argument is ignored.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

final class StoreQuery {
    StoreQuery(int kind) {
    }

    Object run(SQLiteDatabase db) {
        List<EventContext> contexts = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT context FROM events", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new EventContext(cursor.getString(0)));
            }
        }
        return contexts;
    }
}

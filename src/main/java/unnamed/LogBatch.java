/*
 * Bundle of an event context, its events and per-key dropped counts, encoded as the context,
 * events and dropped fields.
 */
package unnamed;

import java.util.List;
import java.util.Map;

final class LogBatch {
    final EventContext context;
    final List<Object> events;
    final Map<String, Long> dropped;

    LogBatch(EventContext context, List<Object> events, Map<String, Long> dropped) {
        this.context = context;
        this.events = events;
        this.dropped = dropped;
    }
}

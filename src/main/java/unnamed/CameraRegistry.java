/*
 * Plain state guarded by lock: cameras keyed by string in insertion order, the entries still being
 * released, and the pending release completer and future. IndexedRunnable kind 7 clears the last
 * two once releasing empties.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class CameraRegistry {
    final Object lock = new Object();
    final Map<String, CameraEntry> cameras = new LinkedHashMap<>();
    final Set<CameraEntry> releasing = new HashSet<>();
    FutureCompleter releaseCompleter;
    ListenableResult deinitFuture;
}

/*
 * Keeps the device awake while a started service handles an intent: start takes a partial wake
 * lock that expires after 60 seconds, tags the intent with a fresh id and starts the service.
 * complete releases and forgets the lock for that id, and does nothing for an untagged or already
 * completed intent, because ids start at 1.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

final class WakefulIntents {
    private static final SparseArray<PowerManager.WakeLock> active = new SparseArray<>();
    private static int nextId = 1;

    static synchronized void start(Context context, Intent intent) {
        PowerManager.WakeLock lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "unnamed:wakeful");
        // Not reference-counted, so the single release in complete frees it however it was
        // acquired.
        lock.setReferenceCounted(false);
        lock.acquire(60000);
        active.put(nextId, lock);
        intent.putExtra("wakeLockId", nextId++);
        context.startService(intent);
    }

    static synchronized void complete(Intent intent) {
        int id = intent.getIntExtra("wakeLockId", 0);
        PowerManager.WakeLock lock = active.get(id);
        if (lock != null) {
            lock.release();
            active.remove(id);
        }
    }
}

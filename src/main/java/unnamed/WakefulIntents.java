package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

final class WakefulIntents {
    private static final String EXTRA_WAKE_LOCK_ID = "unnamed.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> active = new SparseArray<>();
    private static int nextId = 1;

    static synchronized void start(Context context, Intent intent) {
        int id = nextId++;
        intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
        PowerManager.WakeLock lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "unnamed:wake:" + id);
        lock.setReferenceCounted(false);
        lock.acquire(60000);
        active.put(id, lock);
        context.startService(intent);
    }

    static synchronized void complete(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        PowerManager.WakeLock lock = active.get(id);
        if (lock != null) {
            lock.release();
            active.remove(id);
        }
    }
}

/*
 * One-shot result holder. set stores the first value and runs every queued listener on that
 * listener's executor; later set calls are ignored. Listeners added after completion run
 * immediately. getValue returns null both before completion and after set(null), so use isReady to
 * tell them apart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ListenableResult {
    private final List<ValuePair> listeners = new ArrayList<>();
    private boolean ready;
    private Object value;

    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            // Checking and queuing under the lock means a listener is either queued before set
            // flips ready or run directly, never lost.
            if (!ready) {
                listeners.add(new ValuePair(listener, executor));
                return;
            }
        }
        executor.execute(listener);
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized Object getValue() {
        return value;
    }

    public void set(Object result) {
        synchronized (this) {
            // Only the first set wins; later values are dropped silently.
            if (ready) {
                return;
            }
            ready = true;
            value = result;
        }
        // Once ready is true no caller adds to listeners, so the list can be run and cleared
        // without the lock.
        for (ValuePair pair : listeners) {
            ((Executor) pair.second).execute((Runnable) pair.first);
        }
        listeners.clear();
    }
}

/*
 * Starts and stops uploads for an event store: start runs a dispatcher task over this bridge and
 * reports TRUE, while stop cancels every upload the scheduler has queued.
 */
package unnamed;

public final class ServiceBridge {
    final EventStore eventStore;
    final TransportUnit scheduler;

    public ServiceBridge(EventStore eventStore, TransportUnit scheduler) {
        this.eventStore = eventStore;
        this.scheduler = scheduler;
    }

    Boolean start() {
        new TaskDispatcher(0, this).runTask();
        return Boolean.TRUE;
    }

    void stop() {
        scheduler.cancel();
    }
}

/*
 * Base class that keeps the event store its subclasses read from.
 */
package unnamed;

class StoreHolder {
    final EventStore store;

    StoreHolder(EventStore store) {
        this.store = store;
    }
}

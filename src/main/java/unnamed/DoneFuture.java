/*
 * Shared ListenableResult already completed with null, so listeners added to it run at once on
 * their executor.
 */
package unnamed;

final class DoneFuture {
    static final ListenableResult EMPTY = new ListenableResult();

    static {
        EMPTY.set(null);
    }
}

/*
 * Read-only view of a finished task: success flag, result and exception.
 */
package unnamed;

public interface PendingTask {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}

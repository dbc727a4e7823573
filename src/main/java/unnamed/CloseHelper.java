/*
 * Closes a resource. If close throws, the throwable is attached to cause as suppressed instead of
 * replacing it, so cause must not be null.
 */
package unnamed;

import java.io.Closeable;

final class CloseHelper {
    static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }
}

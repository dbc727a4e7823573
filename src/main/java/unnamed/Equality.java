/*
 * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
 */
package unnamed;

import java.util.Objects;

final class Equality {
    static boolean same(Object a, Object b) {
        return Objects.equals(a, b);
    }
}

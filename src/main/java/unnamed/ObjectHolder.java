/*
 * Mutable single-object box, null until assigned.
 */
package unnamed;

final class ObjectHolder {
    Object value;
}

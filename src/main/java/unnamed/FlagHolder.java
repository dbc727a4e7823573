/*
 * Mutable boolean box that starts false.
 */
package unnamed;

final class FlagHolder {
    boolean value;
}

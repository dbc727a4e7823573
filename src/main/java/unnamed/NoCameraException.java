/*
 * Checked exception with no message or extra state.
 */
package unnamed;

final class NoCameraException extends Exception {
}

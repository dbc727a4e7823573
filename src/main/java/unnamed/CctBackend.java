/*
 * Holds a read timeout value and the CallbackDispatcher used as its encoder, both fixed at
 * construction.
 */
package unnamed;

public final class CctBackend {
    final int readTimeoutMs;
    final CallbackDispatcher encoder;

    public CctBackend(int readTimeoutMs, CallbackDispatcher encoder) {
        this.readTimeoutMs = readTimeoutMs;
        this.encoder = encoder;
    }
}

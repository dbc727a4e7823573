/*
 * Runnable that clears the session's throttled flag when run; the kind argument is ignored.
 */
package unnamed;

final class RunnableDispatcher implements Runnable {
    final ScannerSession session;

    RunnableDispatcher(int kind, ScannerSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.throttled = false;
    }
}

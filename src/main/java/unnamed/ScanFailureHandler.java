/*
 * Handles a failed scan: it releases the frame and any held bitmap through the shared released
 * flag, then reports the exception's message to the session callback.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

final class ScanFailureHandler implements ResultSink {
    final ScannerSession session;
    final AtomicBoolean released;
    final ObjectHolder holder;
    final ImageFrame frame;

    ScanFailureHandler(ScannerSession session, AtomicBoolean released, ObjectHolder holder, ImageFrame frame) {
        this.session = session;
        this.released = released;
        this.holder = holder;
        this.frame = frame;
    }

    @Override
    public void accept(Object failure) {
        ScannerSession.releaseFrame(released, holder, frame);
        // The cast assumes failure is an Exception; String.valueOf turns a null message into the
        // text "null" rather than passing null on.
        session.callback.onError(String.valueOf(((Exception) failure).getMessage()));
    }
}

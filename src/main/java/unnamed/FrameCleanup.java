/*
 * Completion listener that, whatever the task's outcome, hands the shared released flag, holder
 * and frame to ScannerSession.releaseFrame.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

final class FrameCleanup implements CompleteListener {
    final AtomicBoolean released;
    final ObjectHolder holder;
    final ImageFrame frame;

    FrameCleanup(AtomicBoolean released, ObjectHolder holder, ImageFrame frame, int kind) {
        this.released = released;
        this.holder = holder;
        this.frame = frame;
    }

    @Override
    public void onComplete(PendingTask task) {
        ScannerSession.releaseFrame(released, holder, frame);
    }
}

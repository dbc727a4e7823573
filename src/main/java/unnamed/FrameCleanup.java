package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

final class FrameCleanup implements CompleteListener {
    final AtomicBoolean released;
    final ObjectHolder holder;
    final ImageFrame frame;
    final int kind;

    FrameCleanup(AtomicBoolean released, ObjectHolder holder, ImageFrame frame, int kind) {
        this.released = released;
        this.holder = holder;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public void onComplete(PendingTask task) {
        ScannerSession.releaseFrame(released, holder, frame);
    }
}

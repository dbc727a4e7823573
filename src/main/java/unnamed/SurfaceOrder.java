/*
 * Carries a requested preview size. provide stores the surface, executor and consumer, and
 * giveBack later runs the consumer with that surface on that executor, so provide must be called
 * before giveBack.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

final class SurfaceOrder {
    final Size resolution;
    private Surface surface;
    private Executor executor;
    private VoidFunction consumer;

    SurfaceOrder(Size resolution) {
        this.resolution = resolution;
    }

    void provide(Surface surface, Executor executor, VoidFunction consumer) {
        this.surface = surface;
        this.executor = executor;
        this.consumer = consumer;
    }

    void giveBack() {
        executor.execute(new IndexedRunnable(consumer, 13, surface));
    }
}

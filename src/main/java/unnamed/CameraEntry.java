/*
 * Camera handle whose release posts a kind 9 IndexedRunnable to TaskExecutorHolder.MAIN, which
 * completes closed with null. The same future is returned immediately, so callers must listen on
 * it.
 */
package unnamed;

final class CameraEntry implements CameraHandle {
    final CameraControlImpl control = new CameraControlImpl();
    final FutureCompleter closed = new FutureCompleter();

    @Override
    public CameraControlApi cameraControl() {
        return control;
    }

    ListenableResult release() {
        TaskExecutorHolder.MAIN.execute(new IndexedRunnable(this, 9, closed));
        return closed;
    }
}

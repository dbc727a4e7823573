/*
 * Function that releases its Surface when called, ignoring the input and always returning null.
 */
package unnamed;

import android.view.Surface;

final class ConsumerDispatcher implements VoidFunction {
    final Surface surface;

    ConsumerDispatcher(int kind, Surface surface) {
        this.surface = surface;
    }

    @Override
    public Object call(Object input) {
        surface.release();
        return null;
    }
}

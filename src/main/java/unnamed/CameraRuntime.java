/*
 * Bundles an ImageSource, an executor and a fresh CameraRegistry. Its constructor completes
 * orientationListener with a new DisplayOrientationListener, which starts listening at once, so
 * the future is already ready when the constructor returns.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

final class CameraRuntime {
    final ImageSource controller;
    final FutureCompleter orientationListener = new FutureCompleter();
    final CameraRegistry cameraRegistry = new CameraRegistry();
    final Executor executor;

    CameraRuntime(Context context, ImageSource controller, Executor executor) {
        this.controller = controller;
        this.executor = executor;
        orientationListener.set(new DisplayOrientationListener(context));
    }
}

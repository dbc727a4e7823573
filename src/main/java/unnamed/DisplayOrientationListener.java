/*
 * Tracks device orientation through an OrientationEventListener. It notifies registered ResultSink
 * callbacks with a Surface rotation constant whenever the quantized rotation changes. Listening
 * starts in the constructor. lastRotation and callbacks are shared with the event thread and read
 * under lock, so any code that adds callbacks must hold that same lock.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

final class DisplayOrientationListener {
    final Object lock = new Object();
    final List<ResultSink> callbacks = new ArrayList<>();
    final OrientationEventListener eventListener;
    /**
     * -1 matches no rotation constant, so the first known orientation always notifies the
     * callbacks.
     */
    int lastRotation = -1;

    DisplayOrientationListener(Context context) {
        eventListener = new RotationEvents(context, this);
        // Enabled immediately, so events can arrive before any callback is registered; such events
        // only update lastRotation.
        eventListener.enable();
    }

    static final class RotationEvents extends OrientationEventListener {
        final DisplayOrientationListener owner;

        RotationEvents(Context context, DisplayOrientationListener owner) {
            super(context);
            this.owner = owner;
        }

        @Override
        public void onOrientationChanged(int degrees) {
            // Unknown orientation, for example when the device lies flat, neither changes
            // lastRotation nor notifies.
            if (degrees == ORIENTATION_UNKNOWN) {
                return;
            }
            // Divides the circle into 90-degree sectors centred on 0, 90, 180 and 270, mapping
            // turning degrees to the opposite display rotation. For example, 10 or 350 gives
            // ROTATION_0, 100 gives ROTATION_270, 200 gives ROTATION_180 and 300 gives
            // ROTATION_90.
            int rotation = degrees >= 315 || degrees < 45 ? Surface.ROTATION_0
                    : degrees < 135 ? Surface.ROTATION_270 : degrees < 225 ? Surface.ROTATION_180 : Surface.ROTATION_90;
            synchronized (owner.lock) {
                // Repeated readings within the same sector are dropped, so callbacks only see
                // changes.
                if (rotation != owner.lastRotation) {
                    owner.lastRotation = rotation;
                    for (ResultSink callback : owner.callbacks) {
                        // Callbacks run on the event thread while lock is held, so they must not
                        // block waiting on another thread that takes this lock.
                        callback.accept(rotation);
                    }
                }
            }
        }
    }
}

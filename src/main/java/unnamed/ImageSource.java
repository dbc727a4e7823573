/*
 * Queue of camera images that keeps only the newest one. offer adds an image and notifies the
 * listener. acquireLatestImage returns the newest image and closes all older ones. stop closes
 * everything queued and makes later offers close their image at once. All access to images and
 * stopped happens under the images monitor.
 */
package unnamed;

import java.util.ArrayDeque;

public final class ImageSource {
    final ArrayDeque<CameraImage> images = new ArrayDeque<>();
    final ImageAvailableListener listener;
    boolean stopped;

    public ImageSource(ImageAvailableListener listener) {
        this.listener = listener;
    }

    public void offer(CameraImage image) {
        synchronized (images) {
            // After stop, ownership of an offered image ends here: it is closed immediately and
            // the listener is not called.
            if (stopped) {
                image.close();
                return;
            }
            images.add(image);
        }
        // Called outside the lock, so other threads can offer or stop while the listener runs.
        listener.onImageAvailable(this);
    }

    CameraImage acquireLatestImage() {
        synchronized (images) {
            if (stopped) {
                // Once stopped, acquiring throws instead of returning null.
                throw new IllegalStateException("image source stopped");
            }
            // Returns null when nothing is queued. With [a, b, c] queued, c is returned and a and
            // b are closed.
            CameraImage latest = images.pollLast();
            while (!images.isEmpty()) {
                images.poll().close();
            }
            return latest;
        }
    }

    void stop() {
        synchronized (images) {
            stopped = true;
            while (!images.isEmpty()) {
                images.poll().close();
            }
        }
    }
}

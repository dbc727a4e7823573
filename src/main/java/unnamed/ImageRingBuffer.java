/*
 * Image deque with a lock and a release listener. dequeueOldest removes and returns the deque's
 * last element, or null when it is empty.
 */
package unnamed;

import java.util.ArrayDeque;

final class ImageRingBuffer {
    final Object lock = new Object();
    final ArrayDeque<CameraImage> images = new ArrayDeque<>();
    final ImageReleaseListener releaseListener;

    ImageRingBuffer(ImageReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    CameraImage dequeueOldest() {
        return images.pollLast();
    }
}

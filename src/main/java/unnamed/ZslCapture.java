/*
 * Owns a ring buffer of images and receives its release notifications.
 */
package unnamed;

final class ZslCapture implements ImageReleaseListener {
    final ImageRingBuffer imageBuffer = new ImageRingBuffer(this);
}

/*
 * Wraps a CameraImage, caching its FrameInfo at construction; close closes the wrapped image.
 */
package unnamed;

final class ImageFrame {
    final CameraImage delegate;
    final FrameInfo info;

    ImageFrame(CameraImage delegate) {
        this.delegate = delegate;
        this.info = delegate.getInfo();
    }

    void close() {
        delegate.close();
    }
}

/*
 * Pairs an android.media.Image with its FrameInfo. close closes the underlying Image, after which
 * the Image from toMediaImage must not be used.
 */
package unnamed;

import android.media.Image;

public final class CameraImage {
    final Image image;
    final FrameInfo info;

    public CameraImage(Image image, FrameInfo info) {
        this.image = image;
        this.info = info;
    }

    FrameInfo getInfo() {
        return info;
    }

    Image toMediaImage() {
        return image;
    }

    void close() {
        image.close();
    }
}

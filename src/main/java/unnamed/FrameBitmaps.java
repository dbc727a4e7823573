/*
 * Builds an opaque greyscale ARGB_8888 bitmap from plane 0 of a frame's Image. Each byte from that
 * plane is copied into the red, green and blue channels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

final class FrameBitmaps {
    static Bitmap toBitmap(ImageFrame frame) {
        Image image = frame.delegate.toMediaImage();
        Image.Plane luma = image.getPlanes()[0];
        ByteBuffer buffer = luma.getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Addressing by row and pixel stride allows for padded rows and interleaved
                // samples. The & 255 turns a signed byte into 0..255, so byte -1 becomes 255.
                int grey = buffer.get(y * luma.getRowStride() + x * luma.getPixelStride()) & 255;
                // Multiplying by 0x010101 copies grey into all three channels; for example, 0x80
                // gives 0xFF808080.
                pixels[y * width + x] = 0xFF000000 | grey * 0x010101;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}

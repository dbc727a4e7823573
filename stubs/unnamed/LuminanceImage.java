// Stand-in for the camera device: a YUV_420_888 frame built from a luminance array, with neutral chroma.
package unnamed;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class LuminanceImage extends Image {
    private final int width;
    private final int height;
    private final Plane[] planes;
    public int closes;

    public LuminanceImage(byte[] luminance, int width, int height) {
        this.width = width;
        this.height = height;
        byte[] chroma = new byte[(width + 1) / 2 * ((height + 1) / 2)];
        Arrays.fill(chroma, (byte) 128);
        Plane half = new LumaPlane(chroma, (width + 1) / 2);
        planes = new Plane[] {new LumaPlane(luminance, width), half, half};
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        // Always 0 here, unlike a camera frame, which carries its capture time.
        return 0;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        return planes;
    }

    @Override
    public void close() {
        closes++;
    }

    private static final class LumaPlane extends Plane {
        private final byte[] bytes;
        private final int rowStride;

        LumaPlane(byte[] bytes, int rowStride) {
            this.bytes = bytes;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(bytes);
        }
    }
}

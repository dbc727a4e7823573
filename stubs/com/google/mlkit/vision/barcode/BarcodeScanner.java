// Stand-in for ML Kit's barcode scanner: hands the image's luminance on to ZXing and answers the decoded raw values.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.List;

import unnamed.TaskImpl;

public final class BarcodeScanner {
    private boolean closed;

    public synchronized TaskImpl process(InputImage image) {
        TaskImpl task = new TaskImpl();
        if (closed) {
            task.setException(new IllegalStateException("BarcodeScanner is closed"));
            return task;
        }
        try {
            // At most one raw value comes back, as a String; ML Kit's scanner can report several
            // barcodes per image, as Barcode objects.
            task.set(List.of(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(luminance(image)))).getText()));
        } catch (NotFoundException e) {
            task.set(List.of());
        }
        return task;
    }

    public synchronized void close() {
        closed = true;
    }

    private static LuminanceSource luminance(InputImage image) {
        if (image.bitmap != null) {
            Bitmap bitmap = image.bitmap;
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        }
        Image.Plane plane = image.mediaImage.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        byte[] luma = new byte[buffer.remaining()];
        buffer.get(luma);
        return new PlanarYUVLuminanceSource(luma, plane.getRowStride(), luma.length / plane.getRowStride(), 0, 0,
                image.mediaImage.getWidth(), image.mediaImage.getHeight(), false);
    }
}

/*
 * Per-scanner state that the scan handlers share: the callback that gets results, the throttle
 * settings, whether frames are processed as bitmaps, and the camera once one is bound.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.atomic.AtomicBoolean;

final class ScannerSession {
    final ScanCallback callback;
    final DetectionSpeed detectionSpeed;
    final long throttleDelay;
    final boolean processAsBitmap;
    final InputImageFactory inputImageFactory = new InputImageFactory();
    BarcodeScanner scanner;
    /**
     * Cleared by RunnableDispatcher.
     */
    boolean throttled;
    CameraHandle camera;

    ScannerSession(BarcodeScanner scanner, ScanCallback callback, DetectionSpeed detectionSpeed, long throttleDelay, boolean processAsBitmap) {
        this.scanner = scanner;
        this.callback = callback;
        this.detectionSpeed = detectionSpeed;
        this.throttleDelay = throttleDelay;
        this.processAsBitmap = processAsBitmap;
    }

    /**
     * Frees a frame and its optional bitmap, and can be called from both the success path and the
     * failure path.
     */
    static void releaseFrame(AtomicBoolean released, ObjectHolder holder, ImageFrame frame) {
        // compareAndSet lets only the first caller with a given flag close the frame and recycle
        // the bitmap; any later call with the same flag does nothing.
        if (released.compareAndSet(false, true)) {
            frame.close();
            if (holder.value != null) {
                ((Bitmap) holder.value).recycle();
            }
        }
    }
}

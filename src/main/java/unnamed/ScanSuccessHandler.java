/*
 * Forwards a barcode list to the session callback only when it is non-empty, so empty results are
 * dropped silently. The constructor keeps only the session and ignores its other arguments.
 */
package unnamed;

import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class ScanSuccessHandler {
    final ScannerSession session;

    ScanSuccessHandler(ScannerSession session, ImageFrame frame, InputImage inputImage, AtomicBoolean released, ObjectHolder holder) {
        this.session = session;
    }

    void onScanned(Object barcodes) {
        if (!((List<?>) barcodes).isEmpty()) {
            session.callback.onScanned((List<?>) barcodes);
        }
    }
}

package unnamed;

import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class ScanSuccessHandler {
    final ScannerSession session;
    final ImageFrame frame;
    final InputImage inputImage;
    final AtomicBoolean released;
    final ObjectHolder holder;

    ScanSuccessHandler(ScannerSession session, ImageFrame frame, InputImage inputImage, AtomicBoolean released, ObjectHolder holder) {
        this.session = session;
        this.frame = frame;
        this.inputImage = inputImage;
        this.released = released;
        this.holder = holder;
    }

    void onScanned(Object barcodes) {
        if (!((List<?>) barcodes).isEmpty()) {
            session.callback.onScanned((List<?>) barcodes);
        }
    }
}

/*
 * Takes the latest image from a source, wraps any non-null image in an ImageFrame for the
 * analyzer, and always decrements pendingCount under lock afterwards, even when acquiring or
 * analyzing throws.
 */
package unnamed;

final class QueuedImageReader {
    final Object lock = new Object();
    final FrameAnalyzer analyzer;
    int pendingCount;

    QueuedImageReader(FrameAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    void process(ImageSource source) {
        try {
            CameraImage image = source.acquireLatestImage();
            if (image != null) {
                analyzer.analyzeImage(new ImageFrame(image));
            }
        } finally {
            synchronized (lock) {
                pendingCount--;
            }
        }
    }
}

/*
 * FrameInfo that returns a fixed rotation in degrees and also keeps the frame's CaptureMetadata.
 */
package unnamed;

final class CameraFrameInfo implements FrameInfo {
    final int rotationDegrees;
    final CaptureMetadata metadata;

    CameraFrameInfo(int rotationDegrees, CaptureMetadata metadata) {
        this.rotationDegrees = rotationDegrees;
        this.metadata = metadata;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }
}

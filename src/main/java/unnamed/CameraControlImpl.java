/*
 * Holds a zoom ratio that starts at 1 and is stored exactly as given.
 */
package unnamed;

final class CameraControlImpl implements CameraControlApi {
    float zoomRatio = 1f;

    void setZoomRatio(float ratio) {
        zoomRatio = ratio;
    }
}

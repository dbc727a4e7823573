/*
 * Marker interface with no methods, returned by CameraHandle.cameraControl.
 */
package unnamed;

interface CameraControlApi {
}

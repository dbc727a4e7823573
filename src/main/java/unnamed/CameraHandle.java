/*
 * Gives access to a camera's control interface.
 */
package unnamed;

interface CameraHandle {
    CameraControlApi cameraControl();
}

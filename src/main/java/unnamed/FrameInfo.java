/*
 * Supplies a frame's rotation in degrees.
 */
package unnamed;

interface FrameInfo {
    int getRotationDegrees();
}

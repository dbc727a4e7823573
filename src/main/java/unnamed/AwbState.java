/*
 * Two states, CONVERGED and SEARCHING, held as the awbState component of CaptureMetadata.
 */
package unnamed;

enum AwbState {
    CONVERGED, SEARCHING
}

/*
 * Two states, CONVERGED and SEARCHING, held as the aeState component of CaptureMetadata.
 */
package unnamed;

enum AeState {
    CONVERGED, SEARCHING
}

/*
 * Immutable record of a frame's AfState, AeState and AwbState values.
 */
package unnamed;

record CaptureMetadata(AfState afState, AeState aeState, AwbState awbState) {
}

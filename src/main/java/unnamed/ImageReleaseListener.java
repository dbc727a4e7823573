/*
 * Empty interface held by ImageRingBuffer as its release listener.
 */
package unnamed;

interface ImageReleaseListener {
}

/*
 * Notified by ImageSource.offer after each accepted image, outside the source's lock.
 */
package unnamed;

interface ImageAvailableListener {
    void onImageAvailable(ImageSource source);
}

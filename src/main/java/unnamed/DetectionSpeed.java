/*
 * Two speed settings, NORMAL and UNRESTRICTED, with no behaviour of their own.
 */
package unnamed;

enum DetectionSpeed {
    NORMAL, UNRESTRICTED
}

/*
 * Only holds a reference to a ScannerSession.
 */
package unnamed;

final class ScannerHost {
    final ScannerSession session;

    ScannerHost(ScannerSession session) {
        this.session = session;
    }
}

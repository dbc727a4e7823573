/*
 * Receives either a list of scanned barcodes or an error message from scanning.
 */
package unnamed;

import java.util.List;

public interface ScanCallback {
    void onScanned(List<?> barcodes);

    void onError(String message);
}

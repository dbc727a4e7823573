// Stand-in for ML Kit's zoom suggestion options: only the callback that the scanner would call.
package com.google.mlkit.vision.barcode;

/**
 * ML Kit's class also has a Builder that takes this callback.
 */
public final class ZoomSuggestionOptions {
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}

/*
 * Reports whether error-level logging is enabled for the "CXCP" tag.
 */
package unnamed;

import android.util.Log;

final class CameraLog {
    static boolean isErrorEnabled() {
        return Log.isLoggable("CXCP", Log.ERROR);
    }
}

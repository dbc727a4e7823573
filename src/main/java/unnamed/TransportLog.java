/*
 * Logs errors and debug lines under tags prefixed "TR.", so tag("x") gives "TR.x"; debug formats
 * exactly one argument into the message.
 */
package unnamed;

import android.util.Log;

final class TransportLog {
    static String tag(String name) {
        return "TR." + name;
    }

    static void error(String name, String message, Throwable failure) {
        Log.e(tag(name), message, failure);
    }

    static void debug(String name, String format, Object arg) {
        Log.d(tag(name), String.format(format, arg));
    }
}

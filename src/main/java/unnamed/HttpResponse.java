/*
 * Immutable HTTP outcome: status code, redirect URL or null, and wait time in milliseconds.
 */
package unnamed;

import java.net.URL;

final class HttpResponse {
    final int code;
    final URL redirect;
    final long waitMillis;

    HttpResponse(int code, URL redirect, long waitMillis) {
        this.code = code;
        this.redirect = redirect;
        this.waitMillis = waitMillis;
    }
}

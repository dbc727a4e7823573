package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the whole response body as one JSON object. It returns a 200 HttpResponse with no redirect
 * and the "nextRequestWaitMillis" value, or 0 when that key is absent. Malformed JSON is rethrown
 * as IOException.
 */
final class LogResponseParser {
    static HttpResponse parse(BufferedReader reader) throws IOException {
        try {
            // Lines are joined with no separator, which is harmless for JSON whose strings hold no
            // raw newlines.
            return new HttpResponse(HttpURLConnection.HTTP_OK, null, new JSONObject(reader.lines().collect(Collectors.joining())).optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

/*
 * Exposes US-ASCII as one charset constant shared within this package.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class TextCharsets {
    static final Charset headerCharset = StandardCharsets.US_ASCII;
}

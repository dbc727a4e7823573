/*
 * take returns at most the first n characters, for example take(3, "ab") gives "ab"; trim strips
 * outer whitespace.
 */
package unnamed;

final class TextUtil {
    static String take(int n, String text) {
        return text.substring(0, Math.min(n, text.length()));
    }

    static CharSequence trim(CharSequence text) {
        return text.toString().trim();
    }
}

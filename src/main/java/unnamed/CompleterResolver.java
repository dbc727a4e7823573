/*
 * Receives a fresh FutureCompleter; FutureAdapter ignores what this returns.
 */
package unnamed;

interface CompleterResolver {
    Object attachCompleter(FutureCompleter completer);
}

/*
 * Creates a FutureCompleter and passes it to the resolver before returning it, so the resolver may
 * have completed it already.
 */
package unnamed;

public final class FutureAdapter {
    public static FutureCompleter create(CompleterResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        resolver.attachCompleter(completer);
        return completer;
    }
}

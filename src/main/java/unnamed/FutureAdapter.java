package unnamed;

public final class FutureAdapter {
    public static FutureCompleter create(CompleterResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        resolver.shutdown(completer);
        return completer;
    }
}

package unnamed;

interface CompleterResolver {
    Object shutdown(FutureCompleter completer);
}

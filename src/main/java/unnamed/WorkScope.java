/*
 * Job handle whose completion handlers run directly, with no thread hop, once the signal future
 * completes.
 */
package unnamed;

final class WorkScope implements JobHandle {
    final FutureCompleter signal = new FutureCompleter();

    @Override
    public void onCompletion(FunctionDispatcher handler) {
        signal.addListener(new IndexedRunnable(handler, 14, null), DirectExecutor.get());
    }
}

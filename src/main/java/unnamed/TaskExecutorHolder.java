package unnamed;

/**
 * Shares one MainThreadExecutor instance, which SpeechPlugin uses as its executor.
 */
final class TaskExecutorHolder {
    static final MainThreadExecutor MAIN = new MainThreadExecutor();
}

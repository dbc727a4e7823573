/*
 * Singleton executor that runs each command synchronously on the calling thread, so exceptions
 * reach the caller of execute.
 */
package unnamed;

import java.util.concurrent.Executor;

enum DirectExecutor implements Executor {
    INSTANCE;

    static Executor get() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}

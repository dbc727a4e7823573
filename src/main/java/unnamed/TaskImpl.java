/*
 * Settable task built on ListenableResult: success, failure and completion listeners are wrapped
 * and run on their executor once a value is set. A failure is recorded by storing the exception
 * first and then setting a null value, so the task is ready but not successful, and listeners
 * already see the exception.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskImpl extends ListenableResult implements PendingTask {
    private Exception exception;

    public void addSuccessListener(Executor executor, SuccessListener listener) {
        addListener(new IndexedRunnable(listener, 10, this), executor);
    }

    public void addFailureListener(Executor executor, ResultSink listener) {
        addListener(new IndexedRunnable(listener, 11, this), executor);
    }

    public void addCompletionListener(Executor executor, CompleteListener listener) {
        addListener(new IndexedRunnable(listener, 12, this), executor);
    }

    public void setException(Exception failure) {
        synchronized (this) {
            exception = failure;
        }
        set(null);
    }

    @Override
    public synchronized boolean isSuccessful() {
        return isReady() && exception == null;
    }

    @Override
    public Object getResult() {
        return getValue();
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }
}

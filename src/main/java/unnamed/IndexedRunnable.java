/*
 * Single Runnable that performs one of several deferred actions on an owner and an argument,
 * chosen by kind. Kinds 10 to 12 treat the argument as a finished PendingTask and forward it to a
 * success, failure or completion listener. Other kinds finish camera release bookkeeping, complete
 * a future, apply a function, deliver a method result, or start an upload.
 */
package unnamed;

final class IndexedRunnable implements Runnable {
    final Object owner;
    final int kind;
    final Object arg;

    IndexedRunnable(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        // The PendingTask cast applies only to kinds 10 to 12, so other kinds can carry any
        // argument type.
        PendingTask task = kind >= 10 && kind <= 12 ? (PendingTask) arg : null;
        switch (kind) {
            case 7:
                CameraRegistry registry = (CameraRegistry) owner;
                // Removes one released entry. When the set becomes empty, releaseCompleter is
                // completed and both release fields are cleared, so the next release starts fresh;
                // releaseCompleter must be non-null at that point.
                synchronized (registry.lock) {
                    registry.releasing.remove(arg);
                    if (registry.releasing.isEmpty()) {
                        registry.releaseCompleter.set(null);
                        registry.releaseCompleter = null;
                        registry.deinitFuture = null;
                    }
                }
                return;
            case 9:
                ((FutureCompleter) arg).set(null);
                return;
            // Failed tasks are ignored here.
            case 10:
                if (task.isSuccessful()) {
                    ((SuccessListener) owner).onSuccess(task.getResult());
                }
                return;
            // Only failures are forwarded, passing the task's exception.
            case 11:
                if (!task.isSuccessful()) {
                    ((ResultSink) owner).accept(task.getException());
                }
                return;
            case 12:
                ((CompleteListener) owner).onComplete(task);
                return;
            case 13:
                ((VoidFunction) owner).call(arg);
                return;
            // The function's return value is discarded.
            case 14:
                ((FunctionDispatcher) owner).invoke(arg);
                return;
            // Used by CallRunnable to deliver the recorded file path.
            case 16:
                ((MethodResult) owner).success(arg);
                return;
            // Every unlisted kind lands here and requires a ValuePair of EventContext and Integer;
            // any other argument throws ClassCastException.
            default:
                ValuePair upload = (ValuePair) arg;
                ((TransportUnit) owner).upload((EventContext) upload.first, (Integer) upload.second);
        }
    }
}
